/*
 * Handles the reply to an email signup, and dismisses the loading dialog first on both paths. On
 * success it starts the activation screen with the email and password, which are read back from
 * the signup screen and passed as intent extras. It then finishes the signup screen, so going back
 * skips it. On failure the response's message or the connection-failed text is shown, and the form
 * stays open.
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
 * Answer to the signup: on to activation, with the new account's email and password.
 */
class SignupResponseCallback extends ApiCallback {
    private final SocialSignupWithEmailActivity activity;
    private final LoadingDialog dialog;

    SignupResponseCallback(SocialSignupWithEmailActivity activity, Context context,
            LoadingDialog dialog) {
        super(context);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        Intent intent = new Intent(activity, SocialAccountActivationActivity.class);
        // The extra keys are literal strings, so the activation screen has to read these exact
        // keys to receive the identity and the password.
        intent.putExtra("SocialAccountActivationActivity.EXTRA_IDENTITY", activity.getEmail());
        intent.putExtra("SocialAccountActivationActivity.EXTRA_PASSWORD",
                activity.getPassword());
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(
                response.optString("message", context.getString(R.string.connection_failed)));
    }
}
