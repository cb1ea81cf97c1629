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
class CommentSubmitListener extends ApiCallback {
    private final AddCommentActivity outer;
    private final LoadingDialog dialog;

    CommentSubmitListener(AddCommentActivity outer, Context context, LoadingDialog dialog, String body) {
        super(context);
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        outer.setResult(Activity.RESULT_OK);
        outer.finish();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(R.string.request_failed);
    }
}
