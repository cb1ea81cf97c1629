/*
 * Handles the server's reply to a login request made on the activation screen, and dismisses the
 * loading dialog first on both paths. On success the token from the response reaches the screen
 * before finishWithSuccess runs, so it is handed over before the screen closes. On failure the
 * response's message is shown, or the connection-failed text when there is no message.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * Answer to the login retried after activation.
 */
class LoginResponseCallback extends ApiCallback {
    private final SocialAccountActivationActivity activity;
    private final LoadingDialog dialog;

    LoginResponseCallback(SocialAccountActivationActivity activity, Context context,
            LoadingDialog dialog) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // optString does not throw when the token key is absent, so a reply without a token still
        // reaches finishWithSuccess.
        activity.onLoginTokenReceived(response.optString("token"));
        activity.finishWithSuccess();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(
                response.optString("message", context.getString(R.string.connection_failed)));
    }
}
