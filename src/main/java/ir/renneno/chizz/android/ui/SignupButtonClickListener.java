/*
 * A tap makes the email signup screen send the signup through signup(); the tapped view itself
 * plays no part.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Sends the signup.
 */
class SignupButtonClickListener implements View.OnClickListener {
    private final SocialSignupWithEmailActivity activity;

    SignupButtonClickListener(SocialSignupWithEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.signup();
    }
}
