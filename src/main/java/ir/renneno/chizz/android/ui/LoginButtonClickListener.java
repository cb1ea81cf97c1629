/*
 * A tap on the login button calls loginWithEmail on the email login screen that this listener was
 * built with; the tapped view itself is ignored.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Sends the email login.
 */
class LoginButtonClickListener implements View.OnClickListener {
    private final SocialLoginWithEmailActivity activity;

    LoginButtonClickListener(SocialLoginWithEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loginWithEmail();
    }
}
