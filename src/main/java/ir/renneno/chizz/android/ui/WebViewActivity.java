/*
 * Shows a web page in a WebView. The URL and a title string resource come from intent extras. It
 * sets the toolbar title, clears the WebView cache, turns off zoom controls and then loads the
 * URL.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("WebViewActivity.EXTRA_URL");
        // A missing title extra falls back to -1, which is passed to getString as it is.
        int title = intent.getIntExtra("WebViewActivity.EXTRA_TITLE_RES_ID", -1);

        ActionBarController toolbar = getActionBarController();
        toolbar.setTitle(getString(title));
        toolbar.apply();

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Passing true also removes cached disk files, so each page is fetched fresh.
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        // Built-in zoom is off, so the on-screen zoom controls switched off below stay hidden as
        // well.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webView.loadUrl(url);
    }

}
