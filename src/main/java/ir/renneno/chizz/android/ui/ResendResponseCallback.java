/*
 * Handles the reply to an activation mail resend, and dismisses the loading dialog first on both
 * paths. Success only shows a mail-sent toast, and the activation screen stays open. Failure shows
 * the response's message, or the connection-failed text when there is no message field.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * Answer to the activation mail request.
 */
class ResendResponseCallback extends ApiCallback {
    private final LoadingDialog dialog;

    ResendResponseCallback(SocialAccountActivationActivity activity, Context context,
            LoadingDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        Toaster.showSuccess(R.string.activation_mail_sent);
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(
                response.optString("message", context.getString(R.string.connection_failed)));
    }
}
