/*
 * Handles the answer to an email login and keeps the typed identity and password. Success
 * dismisses the dialog, passes the token to the screen and finishes it. Failure dismisses the
 * dialog and shows the server's message; when the error is "inactive", it also opens activation
 * with both credentials so the login can be retried from there.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;
import android.content.Intent;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * Answer to the email login: signs in, or opens activation for an inactive account.
 */
class EmailLoginResponseCallback extends ApiCallback {
    private final SocialLoginWithEmailActivity activity;
    private final LoadingDialog dialog;
    private final String identity;
    private final String password;

    EmailLoginResponseCallback(SocialLoginWithEmailActivity activity, Context context,
            LoadingDialog dialog, String identity, String password) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
        this.identity = identity;
        this.password = password;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // The token reaches the screen before the screen is finished.
        activity.onLoginTokenReceived(response.optString("token"));
        activity.finishWithSuccess();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        // optString returns an empty string when there is no error key, so only an explicit
        // "inactive" opens activation.
        if ("inactive".equals(response.optString("error"))) {
            Intent intent = new Intent(activity, SocialAccountActivationActivity.class);
            intent.putExtra("SocialAccountActivationActivity.EXTRA_IDENTITY", identity);
            intent.putExtra("SocialAccountActivationActivity.EXTRA_PASSWORD", password);
            activity.startActivity(intent);
        }
        // Shown on every failure, including the inactive case, where it appears alongside the
        // activation screen.
        Toaster.showError(response.optString("message", context.getString(R.string.login_failed)));
    }
}
