/*
 * Receives the user loaded for the edit profile form, and dismisses the dialog first on every
 * call. A null user means the load gave nothing: an error toast is shown and the form is left as
 * it was. Otherwise the user is set on the screen's profile field before populateFields is called,
 * so the field is already set when the form is filled.
 */
package ir.renneno.chizz.android.ui;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.models.UserInfoListener;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.Toaster;

/**
 * Fills the edit profile form once the user is loaded, and closes the loading dialog.
 */
class ProfileLoadCallback implements UserInfoListener {
    private final EditProfileActivity activity;
    private final LoadingDialog dialog;

    ProfileLoadCallback(EditProfileActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onUserInfoChanged(User user) {
        dialog.dismiss();
        if (user == null) {
            Toaster.showError(R.string.connection_failed);
            return;
        }
        activity.profile = user;
        activity.populateFields();
    }
}
