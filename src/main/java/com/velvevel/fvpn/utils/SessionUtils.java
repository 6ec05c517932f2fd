/*
 * Stores in pausedAt the time of the last pause() call, measured with elapsedRealtime, which
 * counts from boot including deep sleep.
 */
package com.velvevel.fvpn.utils;

import android.os.SystemClock;

/**
 * The user's session with the screen: pause() notes when it was last paused.
 */
public class SessionUtils {

    static long pausedAt;

    public static void pause() {
        pausedAt = SystemClock.elapsedRealtime();
    }
}
