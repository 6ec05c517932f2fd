/*
 * Keeps one boolean on the Application object, which lives as long as the process, so the value
 * survives an activity being recreated.
 */
package com.velvevel.fvpn;

import android.app.Application;

/**
 * The application. It keeps the reloading flag across MainActivity's recreate().
 */
public class AppHandler extends Application {

    private boolean reloading = false;

    public boolean isReloading() {
        return reloading;
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }
}
