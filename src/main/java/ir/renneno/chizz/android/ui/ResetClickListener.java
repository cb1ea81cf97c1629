/*
 * A tap makes the forgot password screen send the recovery mail through sendResetEmail; the tapped
 * view is not used.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Sends the password recovery mail.
 */
class ResetClickListener implements View.OnClickListener {
    private final ForgotPasswordActivity activity;

    ResetClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendResetEmail();
    }
}
