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
    private final CommentActivity outer;
    private final LoadingDialog dialog;

    SendCommentCallback(CommentActivity outer, Context context, LoadingDialog dialog, String postBody) {
        super(context);
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        outer.commentInput.setText("");
        outer.hideKeyboard();
        outer.loadComments();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(R.string.request_failed);
    }
}
