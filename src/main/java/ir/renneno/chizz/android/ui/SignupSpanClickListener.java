package ir.renneno.chizz.android.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The signup link in the login screen's text: opens the email signup screen.
 */
class SignupSpanClickListener extends ClickableSpan {
    private final SocialLoginActivity activity;

    SignupSpanClickListener(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openEmailSignup();
    }
}
