package ir.renneno.chizz.android.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The login link in the login screen's text: opens the email login screen.
 */
class LoginSpanClickListener extends ClickableSpan {
    private final SocialLoginActivity activity;

    LoginSpanClickListener(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openEmailLogin();
    }
}
