/*
 * Handles the server's answer to a post deletion. Both outcomes dismiss the loading dialog.
 * Success hides the post view and shows a success toast; failure shows a generic error toast.
 */
package ir.renneno.chizz.android.ui.view;

import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * The server removed the post: it leaves the feed.
 */
class DeleteCallback extends ApiCallback {
    private final PostView view;
    private final LoadingDialog dialog;

    DeleteCallback(PostView view, BaseActivity activity, LoadingDialog dialog) {
        super(activity);
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // GONE rather than INVISIBLE frees the post's space in the list. The view is hidden but
        // not removed.
        view.setVisibility(View.GONE);
        Toaster.showSuccess(R.string.post_deleted);
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(R.string.request_failed);
    }
}
