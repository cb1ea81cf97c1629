/*
 * A tap makes the edit profile screen save the form through saveProfile; the tapped view itself is
 * not read.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Saves the profile.
 */
class SaveProfileClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;

    SaveProfileClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProfile();
    }
}
