/*
 * Lets a user who has signed up but is not yet activated resend the activation email or try
 * logging in again. The identity and password come from intent extras and are kept for both
 * requests. The skip button just goes back. Each request shows a loading dialog, and its callback
 * gets that dialog along with this activity.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.os.Bundle;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccountActivationActivity extends SocialActivity {

    private String identity;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_account_activation);

        getActionBarController().setTitle(getString(R.string.account_activation));

        Intent intent = getIntent();
        // Both values may be null if the starter left out the extras, and they are sent as they
        // are.
        identity = intent.getStringExtra("SocialAccountActivationActivity.EXTRA_IDENTITY");
        password = intent.getStringExtra("SocialAccountActivationActivity.EXTRA_PASSWORD");

        findViewById(R.id.skip_button)
                .setOnClickListener(new NavigationBackListener(this));

        findViewById(R.id.resend_button)
                .setOnClickListener(new ResendClickListener(this));

        findViewById(R.id.activated_button)
                .setOnClickListener(new ActivatedClickListener(this));
    }

    /**
     * Sends the saved credentials again to the login endpoint, so a login succeeds here once the
     * account has been activated.
     */
    final void retryLogin() {
        LoadingDialog dialog = LoadingDialog.show(this,
                "در حال ورود",
                "کمی صبر کنید");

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
                new LoginResponseCallback(this, this, dialog));
    }

    /**
     * Needs only the identity, and the server decides where to resend.
     */
    final void resendActivation() {
        LoadingDialog dialog = LoadingDialog.show(this,
                "در حال ارسال دوباره‌ی ایمیل",
                "کمی صبر کنید");

        JSONObject body = new JSONObject();
        try {
            body.put("identity", identity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.post(
                this,
                "https://backend.example/v2/account/resend",
                body,
                new ResendResponseCallback(this, this, dialog));
    }

}
