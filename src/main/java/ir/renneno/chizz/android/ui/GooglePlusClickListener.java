/*
 * Click handler that only delegates to the social screen's startGoogleLogin and keeps no state of
 * its own.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Starts the Google login.
 */
class GooglePlusClickListener implements View.OnClickListener {
    private final SocialActivity activity;

    GooglePlusClickListener(SocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startGoogleLogin();
    }
}
