/*
 * Email or username login form. The button listener calls loginWithEmail, which reads both fields,
 * checks that neither is empty and posts them as JSON to the login endpoint under a loading
 * dialog. The callback also gets the raw identity and password. A forgot-password button has its
 * own listener.
 */
package ir.renneno.chizz.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginWithEmailActivity extends SocialActivity {

    private EditText identityInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login_with_email);

        ActionBarController toolbar = getActionBarController();
        toolbar.setTitle(getString(R.string.login_with_email));
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbar.apply();

        identityInput = ((MaterialEditText) findViewById(R.id.identity)).getEditText();
        passwordInput = ((MaterialEditText) findViewById(R.id.password)).getEditText();

        findViewById(R.id.login_button)
                .setOnClickListener(new LoginButtonClickListener(this));

        findViewById(R.id.forgot_password_button)
                .setOnClickListener(new ForgotPasswordClickListener(this));

    }

    final void loginWithEmail() {
        String identity = identityInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Both fields must be non-empty. Otherwise only a toast is shown and no dialog opens.
        if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(password)) {
            LoadingDialog dialog = LoadingDialog.show(this, "در حال ورود", "کمی صبر کنید");

            JSONObject body = new JSONObject();
            try {
                body.put("identity", identity);
                body.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiClient.post(
                    this,
                    "https://backend.example/v2/account/login/",
                    body,
                    new EmailLoginResponseCallback(this, this, dialog, identity, password));
        } else {
            Toaster.show(R.string.empty_username_or_password);
        }
    }
}
