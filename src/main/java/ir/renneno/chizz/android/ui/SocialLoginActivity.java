/*
 * Entry login screen. It shows a toolbar with back navigation, a static image, and a text line
 * with two tappable phrases that open email signup or email login. Those screens and the social
 * buttons set up by SocialActivity all report back with request 1010. A successful result from any
 * of them therefore makes SocialActivity finish this screen too.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.widgets.FontTextView;

public class SocialLoginActivity extends SocialActivity {

    private ActionBarController toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);

        toolbar = getActionBarController();
        toolbar.setTitle(getString(R.string.login));
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbar.apply();

        loadLoginImage();
        setupRegisterLinks();
    }

    private void setupRegisterLinks() {
        FontTextView mailRegisterView = (FontTextView) findViewById(R.id.mail_register);

        SignupSpanClickListener signupClick = new SignupSpanClickListener(this);

        LoginSpanClickListener loginClick =
                new LoginSpanClickListener(this);

        // The spans are found by searching the displayed text for the two phrase strings. For
        // example, if the signup phrase starts at index 10 and has 6 characters, the span covers
        // 10 to 16.
        SpannableString spannable = new SpannableString(mailRegisterView.getText());
        String loginSignupText = mailRegisterView.getText().toString();

        int indexOfSignup = loginSignupText.indexOf(getString(R.string.signup_span));
        int indexEndSignup = indexOfSignup + getString(R.string.signup_span).length();

        int indexOfLogin = loginSignupText.indexOf(getString(R.string.login_span));
        int indexEndLogin = indexOfLogin + getString(R.string.login_span).length();


        spannable.setSpan(signupClick, indexOfSignup, indexEndSignup, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(loginClick, indexOfLogin, indexEndLogin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on to clickable spans, and without it the phrases would
        // not respond.
        mailRegisterView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored box shown while a span is pressed.
        mailRegisterView.setHighlightColor(Color.TRANSPARENT);

        mailRegisterView.setText(spannable);
    }

    final void openEmailLogin() {
        // Uses the shared request code 1010, so a RESULT_OK from the email screen also closes this
        // one.
        startActivityForResult(
                new Intent(SocialLoginActivity.this, SocialLoginWithEmailActivity.class),
                1010);
    }

    final void openEmailSignup() {
        startActivityForResult(
                new Intent(SocialLoginActivity.this, SocialSignupWithEmailActivity.class),
                1010);
    }

    private void loadLoginImage() {
        SimpleDraweeView imageView = (SimpleDraweeView)
                findViewById(R.id.login_cat_imageview);

        // A res scheme URI whose path is a drawable id lets the Drawee view load a local resource
        // through the same URI call used for remote images.
        imageView.setImageURI(
                new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.login_cat))
                        .build()
        );
    }
}
