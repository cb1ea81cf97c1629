/*
 * Registers one React Native view manager and no native modules. React builds a WebView for each
 * component instance through createViewInstance, and it calls setUrl whenever the url prop is set,
 * which starts a new load each time.
 */
package ir.renneno.chizz.android.webview;

import android.webkit.WebView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

/**
 * Gives JS the native "AndroidWebView" component: an android.webkit.WebView that loads its url prop.
 */
public class AndroidWebViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new WebViewManager());
    }

    public static class WebViewManager extends SimpleViewManager<WebView> {
        @Override
        public String getName() {
            // JS must ask for the native component by exactly this name.
            return "AndroidWebView";
        }

        @Override
        protected WebView createViewInstance(ThemedReactContext reactContext) {
            WebView webView = new WebView(reactContext);
            // JavaScript is turned on so that pages which run scripts work inside the view.
            webView.getSettings().setJavaScriptEnabled(true);
            return webView;
        }

        @ReactProp(name = "url")
        public void setUrl(WebView view, String url) {
            view.loadUrl(url);
        }
    }
}
