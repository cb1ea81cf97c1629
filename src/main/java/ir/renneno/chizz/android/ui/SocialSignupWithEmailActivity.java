/*
 * Email signup form. onCreate binds four text fields, limits what can be typed into the username
 * with a filter, and hooks the button to signup. signup validates the fields in a fixed order,
 * showing the first error as a toast. Only when all checks pass does it open a loading dialog and
 * post the username, email and password. The repeat password is used only for the match check and
 * is never sent.
 */
package ir.renneno.chizz.android.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSignupWithEmailActivity extends SocialActivity {

    private EditText usernameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_signup_with_email);

        ActionBarController toolbar = getActionBarController();
        toolbar.setTitle(getString(R.string.signup_with_email));
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbar.apply();

        usernameInput = ((MaterialEditText) findViewById(R.id.username)).getEditText();
        emailInput = ((MaterialEditText) findViewById(R.id.email)).getEditText();
        passwordInput = ((MaterialEditText) findViewById(R.id.password)).getEditText();
        passwordRepeatInput = ((MaterialEditText) findViewById(R.id.password_repeat)).getEditText();

        InputFilter filter = InputValidator.usernameFilter(this);
        // Replaces any filters the field already had with just this username filter.
        usernameInput.setFilters(new InputFilter[]{filter});

        findViewById(R.id.signup_button)
                .setOnClickListener(new SignupButtonClickListener(this));
    }

    final void signup() {
        // Returns before the dialog is shown, so failed validation leaves no dialog to dismiss.
        if (!validateInput()) return;

        LoadingDialog dialog = LoadingDialog.show(this,
                "در حال ثبت نام",
                "کمی صبر کنید");

        JSONObject body = new JSONObject();
        try {
            body.put("username", getUsername());
            body.put("email", getEmail());
            body.put("password", getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.post(
                this,
                "https://backend.example/v2/account/signup/",
                body,
                new SignupResponseCallback(this, this, dialog));
    }

    private String getUsername() {
        return usernameInput.getText().toString();
    }

    final String getEmail() {
        return emailInput.getText().toString();
    }

    final String getPassword() {
        return passwordInput.getText().toString();
    }

    private String getPasswordRepeat() {
        return passwordRepeatInput.getText().toString();
    }

    // Each validator returns an error string resource id, or -1 when the value is valid.
    private boolean validateInput() {
        int errorMessage = InputValidator.validateUsername(getUsername());
        if (errorMessage != -1) {
            Toaster.show(errorMessage);
            return false;
        }

        errorMessage = InputValidator.validateEmail(getEmail());
        if (errorMessage != -1) {
            Toaster.show(errorMessage);
            return false;
        }

        String password = getPassword();
        String passwordRepeat = getPasswordRepeat();

        // A mismatch replaces the password validator's result, so with two different entries the
        // mismatch message is shown, even when the password itself also fails.
        errorMessage = InputValidator.validatePassword(password);

        if (!password.equals(passwordRepeat)) {
            errorMessage = R.string.bad_signup_password_not_marching;
        }

        if (errorMessage != -1) {
            Toaster.show(errorMessage);
            return false;
        }

        return true;
    }
}
