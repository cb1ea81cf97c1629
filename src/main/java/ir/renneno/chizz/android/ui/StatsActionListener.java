/*
 * Routes a tap on the stats item by session state. A logged-in user gets the profile screen for
 * their own id, passed under the "profileActivity.user_id" extra. A guest gets the social login
 * screen instead. The main screen is not finished in either case.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.view.View;

import ir.renneno.chizz.android.util.SessionManager;

/**
 * The stats item opens the user's own profile, or the login screen for a guest.
 */
class StatsActionListener implements View.OnClickListener {
    private final MainActivity activity;

    StatsActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SessionManager.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.putExtra("profileActivity.user_id", SessionManager.getUserId(activity));
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, SocialLoginActivity.class));
        }
    }
}
