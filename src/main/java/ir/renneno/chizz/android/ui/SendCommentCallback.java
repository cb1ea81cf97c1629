/*
 * Handles the reply to a new comment on the comment screen, and dismisses the loading dialog first
 * either way. On success the input is emptied, the keyboard is hidden and the comment list is
 * reloaded, in that order. On failure a generic request-failed toast appears and the typed text
 * stays in place. The postBody argument is not kept.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * The comment was stored: the input is cleared and the list reloaded. On failure the text stays.
 */
class SendCommentCallback extends ApiCallback {
    private final CommentActivity activity;
    private final LoadingDialog dialog;

    SendCommentCallback(CommentActivity activity, Context context, LoadingDialog dialog, String postBody) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        activity.commentInput.setText("");
        activity.hideKeyboard();
        activity.loadComments();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(R.string.request_failed);
    }
}
