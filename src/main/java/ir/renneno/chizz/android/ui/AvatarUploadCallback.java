/*
 * Handles the answer to a profile picture upload. Both outcomes dismiss the loading dialog before
 * anything else.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;
import ir.renneno.chizz.android.models.User;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * Answer to the profile picture upload: the stored user takes the new picture.
 */
class AvatarUploadCallback extends ApiCallback {
    private final EditProfileActivity activity;
    private final LoadingDialog dialog;

    AvatarUploadCallback(EditProfileActivity activity, Context context,
            LoadingDialog dialog) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // The answer's user object overwrites the stored copy with the same userId, so later
        // fromCache reads show the new picture.
        User.store(User.fromJson(response.optJSONObject("user")));
        Toaster.showSuccess(R.string.successful_changes);
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        // The server's message is shown when the answer has one, otherwise the generic connection
        // error.
        Toaster.showError(
                response.optString("message", context.getString(R.string.connection_failed)));
    }
}
