package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Once the account is activated: logs in again with the kept identity and password.
 */
class ActivatedClickListener implements View.OnClickListener {
    private final SocialAccountActivationActivity activity;

    ActivatedClickListener(SocialAccountActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLogin();
    }
}
