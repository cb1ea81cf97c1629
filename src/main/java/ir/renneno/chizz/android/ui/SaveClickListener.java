/*
 * A tap asks the change password screen to save the entered password through savePassword; the
 * tapped view is ignored.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Saves the new password.
 */
class SaveClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;

    SaveClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.savePassword();
    }
}
