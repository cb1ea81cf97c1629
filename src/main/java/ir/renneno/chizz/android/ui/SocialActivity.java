/*
 * Base class for the login and signup screens. After the subclass has set its layout, it wires the
 * Google and Instagram buttons if that layout has them. Each button opens an OAuth page for result
 * with request 1010. The subclasses also use 1010 for their email screens, so every result goes
 * through the one branch in onActivityResult. On success it stores the token, announces the login
 * on the EventBus, logs an analytics event and finishes with RESULT_OK.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.chat.event.LoginSuccessEvent;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

public abstract class SocialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs in onPostCreate so the subclass's setContentView has already run. A layout without
        // the button gives null and is skipped.
        View gplusButton = findViewById(R.id.gplus_button);
        if (gplusButton != null) {
            gplusButton.setOnClickListener(new GooglePlusClickListener(this));
        }

        View instagramButton = findViewById(R.id.instagram_button);
        if (instagramButton != null) {
            instagramButton.setOnClickListener(new InstagramClickListener(this));
        }
    }

    void onLoginTokenReceived(String token) {
        Toaster.show(R.string.welcome_to_chizz);
        // The session is saved before the event is posted, so subscribers that read the session
        // find the new token.
        SessionManager.save(this, token);
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    /**
     * Records an analytics event that starts a new session with custom dimension 1 set, then
     * returns RESULT_OK to the caller.
     */
    protected void finishWithSuccess() {
        ((MainApplication) getApplication()).getAnalyticsTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("User Account")
                        .setAction("login successful")
                        .setCustomDimension(1, "registered")
                        .setNewSession()
                        .build());

        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    private void openOAuthPage(String authorizationUrl, int title) {
        Intent intent = new Intent(this, OAuthActivity.class);
        intent.putExtra("OAuthActivity.EXTRA_AUTHORIZATION_URL", authorizationUrl);
        intent.putExtra("OAuthActivity.EXTRA_TITLE_RES_ID", title);
        // Request 1010 is also used by the email login and signup screens, so their results go
        // through the same handler.
        startActivityForResult(intent, 1010);
    }

    protected void startGoogleLogin() {
        openOAuthPage("https://backend.example/v2/account/google/go", R.string.google_farsi);
    }

    protected void startInstagramLogin() {
        openOAuthPage("https://backend.example/v2/account/instagram/go", R.string.instagram_farsi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1010:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK without the token extra still finishes with success, which is
                    // the case when a child screen has already saved the session itself.
                    if (data.hasExtra("SocialLoginActivity.EXTRA_AUTHORIZATION_TOKEN")) {
                        onLoginTokenReceived(data.getStringExtra("SocialLoginActivity.EXTRA_AUTHORIZATION_TOKEN"));
                    }
                    finishWithSuccess();
                } else if (resultCode != RESULT_CANCELED) {
                    showLoginFailure();
                }
                break;
        }
    }

    private void showLoginFailure() {
        AppUtils.trackEvent(getAnalyticsTracker(), "User Account", "login failure", null);
        Toaster.showError(R.string.login_failed);
    }

}
