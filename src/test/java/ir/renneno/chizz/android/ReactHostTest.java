/*
 * Robolectric tests that drive the app's React Native glue with no JS engine. Each test builds a
 * ReactApplicationContext on the test application and uses reflection to reach members that are
 * not public. A dynamic proxy records which Promise callback fired, and a recursive inert proxy
 * supplies a CatalystInstance so that view managers can be created. The tests cover the build
 * constants module, file sharing through a content provider, push data passed on as launch
 * options, GCM messages turned into notifications, the registered package list and the web view
 * manager.
 */
package ir.renneno.chizz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.idehub.Billing.InAppBillingBridgePackage;

import ir.renneno.chizz.android.buildconfig.BuildConfigPackage;
import ir.renneno.chizz.android.sharing.ChizzPackage;
import ir.renneno.chizz.android.webview.AndroidWebViewPackage;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The React Native host's Java side: modules, packages, launch options and push handling. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void buildConfigModuleExposesVersionAndFlavor() {
        // The first module of the package is taken to be the BuildConfig module; the cast lets its
        // constants be read directly.
        BaseJavaModule module = (BaseJavaModule) new BuildConfigPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
        Map<String, Object> constants = module.getConstants();
        assertEquals("BuildConfig", module.getName());
        // These expected values tie the test to the build variant under test, so a version bump or
        // a different flavor changes them.
        assertEquals(58, constants.get("VERSION_CODE"));
        assertEquals("4.14", constants.get("VERSION_NAME"));
        assertEquals("cafebazaar", constants.get("FLAVOR"));
    }

    @Test
    public void shareFileSendsContentUriAndRejectsFilesOutsideTheProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // onHostResume gives the context a current activity to start the send intent from, and the
        // activity's shadow then records that intent.
        context.onHostResume(activity);
        NativeModule module = new ChizzPackage().createNativeModules(context).get(0);
        // shareFile is looked up by its signature, which ends in a Promise as bridge methods do;
        // setAccessible also covers a module class that is not public.
        Method shareFile = module.getClass().getMethod("shareFile", String.class, String.class, String.class, Promise.class);
        shareFile.setAccessible(true);
        // The file lives under the cache dir, which the expected content URI reaches through the
        // provider's cache root.
        File file = new File(app.getCacheDir(), "meme.png");
        assertTrue(file.createNewFile());

        List<String> calls = new ArrayList<>();
        shareFile.invoke(module, file.getPath(), "image/png", "title", recording(calls));
        assertEquals(Collections.singletonList("resolve"), calls);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is built from the provider authority, the cache root name and then the file
        // name, not from the raw file path.
        assertEquals("content://ir.renneno.chizz.android.cache/cache/meme.png", uri.toString());

        calls.clear();
        // A path outside the provider's roots must call reject and start nothing.
        shareFile.invoke(module, "/etc/hosts", "text/plain", null, recording(calls));
        assertEquals(Collections.singletonList("reject"), calls);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static Promise recording(List<String> calls) {
        // Every Promise method only appends its own name; the ternary just turns add's boolean
        // result into the null that the handler returns.
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null);
    }

    /** An interface whose methods do nothing, answering inert interfaces in turn (no JS engine runs on a JVM). */
    private static <T> T inert(Class<T> type) {
        // Any method that returns an interface hands back another inert proxy, so chained calls
        // never reach null; every other method returns null, so a method that returns a primitive
        // would throw on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType().isInterface() ? inert(method.getReturnType()) : null));
    }

    @Test
    public void launchOptionsCarryPushDataOnlyWhenItIsJson() throws Exception {
        // Valid JSON passes through as text, while text that is not JSON and a missing
        // notification bundle both give an empty string.
        assertEquals("{\"post\":\"7\"}", launchOptions("{\"post\":\"7\"}").getString("pushData"));
        assertEquals("", launchOptions("not json").getString("pushData"));
        assertEquals("", launchOptions(null).getString("pushData"));
    }

    private Bundle launchOptions(String data) throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        if (data != null) {
            Bundle notification = new Bundle();
            notification.putString("data", data);
            intent.putExtra("notification", notification);
        } else {
            // With no data the intent still gets an unrelated extra, so the extras bundle exists
            // but has no notification key.
            intent.putExtra("other", 1);
        }
        // create() runs only onCreate, which is enough to build the delegate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        Object delegate = activity.createReactActivityDelegate();
        // getDeclaredMethod finds only methods declared on the delegate's own class, so that class
        // must declare getLaunchOptions itself.
        Method getLaunchOptions = delegate.getClass().getDeclaredMethod("getLaunchOptions");
        getLaunchOptions.setAccessible(true);
        return (Bundle) getLaunchOptions.invoke(delegate);
    }

    @Test
    public void gcmMessageInBackgroundBecomesSystemNotificationOpeningTheReactHost() throws Exception {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as if it is not in the foreground, which is the
        // case this test checks.
        shadowOf(activityManager).setProcesses(Collections.emptyList());
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message", "پست تازه");
        push.putExtra("title", "چیز");
        // The receiver is called directly with the receive action and the title and message
        // extras; no broadcast is sent.
        new MyGCMReceiver().onReceive(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("چیز", shadowOf(notification).getContentTitle().toString());
        assertEquals("پست تازه", shadowOf(notification).getContentText().toString());
        // The content intent's saved Intent shows where a tap goes; its notification bundle holds
        // JSON whose body is the message text.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        JSONObject built = new JSONObject(tap.getBundleExtra("notification").getString("notification"));
        assertEquals("پست تازه", built.getString("body"));
    }

    @Test
    public void billingPackageIsRegisteredForCafebazaar() throws Exception {
        // getPackages is protected in ReactNativeHost, so the test fetches it from that class and
        // invokes it on the app's own host.
        Method getPackages = com.facebook.react.ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        MainApplication application = (MainApplication) app;
        List<?> packages = (List<?>) getPackages.invoke(application.getReactNativeHost());
        // The billing package is expected only for this market, so the test asserts the market
        // first.
        assertEquals(Market.CAFEBAZAAR, BuildConfig.MARKET);
        boolean billing = false;
        for (Object reactPackage : packages) {
            // |= keeps the flag true once any package matches.
            billing |= reactPackage instanceof InAppBillingBridgePackage;
        }
        assertTrue(billing);
    }

    @Test
    public void webViewManagerLoadsTheGivenUrl() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        // An inert CatalystInstance lets code that asks the context for its instance get proxies
        // while no JS engine runs.
        context.initializeWithInstance(inert(CatalystInstance.class));
        ReactPackage webViews = new AndroidWebViewPackage();
        AndroidWebViewPackage.WebViewManager manager = (AndroidWebViewPackage.WebViewManager) webViews.createViewManagers(context).get(0);
        // createView goes through the manager's createViewInstance, so the view gets the same
        // settings the package applies.
        WebView view = manager.createView(new ThemedReactContext(context, app), null);
        manager.setUrl(view, "http://127.0.0.1/page");
        // The shadow records the last URL passed to loadUrl; no page is actually fetched.
        assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
    }
}
