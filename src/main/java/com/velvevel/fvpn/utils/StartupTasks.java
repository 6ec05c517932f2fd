/*
 * Decides at start-up whether to show the rating dialog, by reading two counters from "app_data"
 * and clicking StartButton.
 */
package com.velvevel.fvpn.utils;

import com.velvevel.fvpn.R;
import com.velvevel.fvpn.activity.MainActivity;

/**
 * Start-up work after onCreate has saved the open count: an app that is not rated yet asks for
 * a rating on every fifth start, with the dialog that StartButton opens.
 */
public class StartupTasks {

    private final MainActivity activity;

    public StartupTasks(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SettingsStore settings = new SettingsStore(activity.getBaseContext(), "app_data", "read");
        // Example: a stored open_count of 4 becomes 5 in onCreate, and 5 % 5 == 0, so the dialog
        // opens unless rate_index holds 420. At 6 it stays closed.
        if (settings.getInt("rate_index") != 420 && settings.getInt("open_count") % 5 == 0) {
            activity.findViewById(R.id.StartButton).performClick();
        }
    }
}
