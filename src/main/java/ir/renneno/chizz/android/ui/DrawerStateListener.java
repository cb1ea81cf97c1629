package ir.renneno.chizz.android.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.util.SessionManager;

/**
 * Shows the latest cached profile in the drawer header each time the drawer opens.
 */
class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    private final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (SessionManager.isLoggedIn(activity)) {
            activity.onUserInfoChanged(User.fromCache(SessionManager.getUserId(activity)));
        }
    }
}
