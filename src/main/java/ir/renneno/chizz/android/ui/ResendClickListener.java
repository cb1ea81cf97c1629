/*
 * A tap asks the activation screen to send the activation mail again through resendActivation; the
 * tapped view is not used.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Asks for the activation mail again.
 */
class ResendClickListener implements View.OnClickListener {
    private final SocialAccountActivationActivity activity;

    ResendClickListener(SocialAccountActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resendActivation();
    }
}
