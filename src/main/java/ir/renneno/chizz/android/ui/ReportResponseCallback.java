/*
 * Handles the reply to a user report sent from the profile screen, and dismisses the loading
 * dialog on both paths. Success shows a report-sent toast. Failure shows a generic request-failed
 * toast and ignores the status and any message in the response. The profile screen argument is not
 * kept.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

class ReportResponseCallback extends ApiCallback {
    private final LoadingDialog dialog;

    ReportResponseCallback(ProfileActivity activity, Context context, LoadingDialog dialog) {
        super(context);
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
