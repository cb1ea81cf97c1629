package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONObject;

/**
 * Answer to the password recovery request.
 */
class ResetPasswordCallback extends ApiCallback {
    private final ForgotPasswordActivity outer;
    private final LoadingDialog dialog;

    ResetPasswordCallback(ForgotPasswordActivity outer, Context context,
            LoadingDialog dialog) {
        super(context);
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        Toaster.showSuccess(R.string.reset_mail_sent);
        outer.finish();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        dialog.dismiss();
        Toaster.showError(
                response.optString("message", context.getString(R.string.connection_failed)));
    }
}
