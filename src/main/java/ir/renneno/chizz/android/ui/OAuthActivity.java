/*
 * Runs a social network's login page in a WebView and turns its final redirect into an activity
 * result. onCreate reads the URL and a title resource from the intent, clears cookies and the
 * WebView cache so no earlier session is reused, and loads the page. After each load the URL's
 * query decides: an authentication_token ends with RESULT_OK and the token, one of five error
 * names ends with RESULT_FIRST_USER and the whole URL, and anything else leaves the page open. The
 * back arrow finishes with no result set, so the caller sees RESULT_CANCELED.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.util.AppUtils;

/**
 * Handles the login for social networks
 */
public class OAuthActivity extends BaseActivity {
    /**
     * Shown from page start to page finish, its value tracking the load progress.
     */
    ProgressBar progressBar;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            // Every finished page, including redirects loaded in the WebView, is checked.
            Uri uri = Uri.parse(url);

            String token = uri.getQueryParameter("authentication_token");
            if (token != null) {
                onOAuthSuccess(token);
                return;
            }

            // Only whether this is -1 matters: any of incorrect_code, unknown_email, social_error,
            // no_user or inactive counts as failure, and the number picked is not read.
            int error = uri.getQueryParameterNames().contains("incorrect_code") ? 1 :
                    (uri.getQueryParameterNames().contains("unknown_email") ? 2 :
                            (uri.getQueryParameterNames().contains("social_error") ? 3 :
                                    (uri.getQueryParameterNames().contains("no_user") ? 4 :
                                            (uri.getQueryParameterNames().contains("inactive") ? 5 : -1))));
            if (error != -1) {
                onOAuthFailure(url);
            }
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // progress runs from 0 to 100 for the page being loaded.
            progressBar.setProgress(progress);
        }
    };

    private void onOAuthSuccess(String token) {
        AppUtils.trackEvent(getAnalyticsTracker(), "User Account", "oauth success", null);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("SocialLoginActivity.EXTRA_AUTHORIZATION_TOKEN", token);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    final void onOAuthFailure(String errors) {
        AppUtils.trackEvent(getAnalyticsTracker(), "User Account", "oauth failure", null);

        Intent resultIntent = new Intent();
        // The failing URL travels under the same extra as a token; the result code tells the two
        // apart.
        resultIntent.putExtra("SocialLoginActivity.EXTRA_AUTHORIZATION_TOKEN", errors);

        // Told apart from a cancel (back), which is no failure.
        setResult(RESULT_FIRST_USER, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        Intent intent = getIntent();
        String url = intent.getStringExtra("OAuthActivity.EXTRA_AUTHORIZATION_URL");
        // -1 is the default when the caller passes no title.
        int titleResId = intent.getIntExtra("OAuthActivity.EXTRA_TITLE_RES_ID", -1);

        ActionBarController actionBarController = getActionBarController();
        actionBarController.setTitle(getString(R.string.oauth_title) + " " + getString(titleResId));
        actionBarController.setStyle(ActionBarStyle.BACK);
        actionBarController.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBarController.apply();

        CookieManager cookieManager = CookieManager.getInstance();

        // removeAllCookies with a callback exists from API 21; on older platforms the call throws,
        // and the deprecated synchronous removeAllCookie is used instead.
        try {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        } catch (Throwable t) {
            cookieManager.removeAllCookie();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.clearCache(true);
        // JavaScript is enabled for the provider's login page; pinch zoom works with the on-screen
        // buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url);
    }
}
