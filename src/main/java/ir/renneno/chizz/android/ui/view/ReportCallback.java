/*
 * Handles the server's answer to a post report. Either way the loading dialog is dismissed first,
 * then a success or a generic error toast is shown.
 */
package ir.renneno.chizz.android.ui.view;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

class ReportCallback extends ApiCallback {
    private final LoadingDialog dialog;

    /**
     * The post view argument is not kept; only the dialog is used.
     */
    ReportCallback(PostView view, BaseActivity activity, LoadingDialog dialog) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        Toaster.showSuccess(R.string.report_sent);
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(R.string.request_failed);
    }
}
