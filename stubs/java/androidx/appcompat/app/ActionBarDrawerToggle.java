// Stand-in for AndroidX AppCompat's drawer toggle: keeps the drawer's description in step with it.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDescription;
    private final int closeDescription;
    private boolean open = false;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    /** Syncs the state with the drawer. */
    public void syncState() {
        // This stub only sets the drawer layout's content description, while AppCompat's toggle
        // updates the action bar's home-button icon and its description.
        drawerLayout.setContentDescription(activity.getString(
                open ? closeDescription : openDescription));
    }

    @Override
    public void onDrawerOpened(View drawer) {
        open = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawer) {
        open = false;
        syncState();
    }
}
