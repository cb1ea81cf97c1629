/*
 * A tap on the view asks the social screen to start the Instagram login through
 * startInstagramLogin; the tapped view itself is not used.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Starts the Instagram login.
 */
class InstagramClickListener implements View.OnClickListener {
    private final SocialActivity activity;

    InstagramClickListener(SocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startInstagramLogin();
    }
}
