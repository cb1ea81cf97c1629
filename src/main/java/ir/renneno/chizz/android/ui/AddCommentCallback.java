/*
 * Handles the server's answer to posting a reply. Both outcomes dismiss the loading dialog first,
 * so it never outlives the request.
 */
package ir.renneno.chizz.android.ui;

import android.app.Activity;
import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * The reply was stored: the comment screen is told (RESULT_OK) and reloads.
 */
class AddCommentCallback extends ApiCallback {
    private final AddCommentActivity activity;
    private final LoadingDialog dialog;

    AddCommentCallback(AddCommentActivity activity, Context context, LoadingDialog dialog, String body) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // RESULT_OK is set before finish so the calling screen receives it; CommentAdapter reloads
        // the comments for request 426 with this result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        // On failure the screen stays open and shows only an error toast.
        Toaster.showError(R.string.request_failed);
    }
}
