/*
 * Click handler on the profile edit screen that starts ChangePasswordActivity; the intent carries
 * nothing and no result is read back.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the change password screen.
 */
class ChangePasswordClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;

    ChangePasswordClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }
}
