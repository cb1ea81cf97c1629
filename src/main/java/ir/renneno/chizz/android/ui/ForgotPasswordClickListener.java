/*
 * Click handler on the email login screen that starts ForgotPasswordActivity above it; no result
 * is read back.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens password recovery.
 */
class ForgotPasswordClickListener implements View.OnClickListener {
    private final SocialLoginWithEmailActivity activity;

    ForgotPasswordClickListener(SocialLoginWithEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }
}
