/*
 * Collects an email address and asks the backend to send a password reset. The reset button's
 * listener calls sendResetEmail, which validates the address first. Only a valid address leads to
 * a loading dialog and a JSON post holding the email, with ResetPasswordCallback getting the
 * activity and the dialog.
 */
package ir.renneno.chizz.android.ui;

import android.os.Bundle;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity
        extends BaseActivity {
    /**
     * Wrapper view; getEmail reads text from its inner EditText.
     */
    private MaterialEditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ActionBarController toolbar = getActionBarController();
        toolbar.setTitle(getString(R.string.password_recovery));
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbar.apply();
        emailInput = (MaterialEditText)
                findViewById(R.id.email);
        findViewById(R.id.reset_button)
                .setOnClickListener(new ResetClickListener(this));
    }

    final void sendResetEmail() {
        String email = getEmail();
        int error = InputValidator.validateEmail(email);
        // -1 means the address is valid; otherwise the error resource is shown and no request is
        // sent.
        if (error != -1) {
            Toaster.showError(error);
        } else {
            final LoadingDialog dialog = LoadingDialog.show(
                    this,
                    "در حال بازیابی",
                    "\u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
            JSONObject json = new JSONObject();
            try {
                json.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiClient.post(
                    this,
                    "https://api.example/v2/account/forgot/",
                    json,
                    new ResetPasswordCallback(
                            this,
                            this,
                            dialog
                    )
            );
        }
    }

    private String getEmail() {
        return emailInput
                .getEditText()
                .getText()
                .toString();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Does nothing beyond the base class behaviour.
        super.onPostCreate(savedInstanceState);
    }

}
