/*
 * Click handler that delegates to the edit screen's startImagePick and keeps no state of its own.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Picks a new profile picture.
 */
class ChangePictureClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;

    ChangePictureClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startImagePick();
    }
}
