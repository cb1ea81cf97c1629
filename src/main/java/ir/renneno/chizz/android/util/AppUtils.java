/*
 * Stateless static helpers shared by screens. The only shared state is the lazily built OkHttp
 * client, which every caller receives once it exists. The bitmap blur is the one multi-step
 * routine: it scales the image, then runs boxBlur across rows and then down columns, ping-ponging
 * between two pixel arrays.
 */
package ir.renneno.chizz.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.okhttp.OkHttpClient;

import ir.renneno.chizz.android.MainApplication;

/** Small helpers shared by the screens. */
public final class AppUtils {

    private static OkHttpClient httpClient;

    private AppUtils() {
    }

    /** The one OkHttp 2 client of the app; it honours the chizz.server setting. */
    public static synchronized OkHttpClient getHttpClient(Context context) {
        // The synchronized method ensures that concurrent first calls create one client and add
        // one interceptor.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.interceptors().add(new ServerInterceptor());
        }
        return httpClient;
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal, null and non-null are not, and otherwise equals decides.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    /** Sends a Google Analytics event; the label may be null. */
    public static void trackEvent(Tracker tracker, String category, String action, String label) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // The label is set only when given, so a null label is left off the hit.
        if (label != null) {
            event.setLabel(label);
        }
        tracker.send(event.build());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21. Below that the call is skipped and the bar
        // keeps its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static String toPersianDigits(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('\u06F0' + chars[i] - '0');
            }
        }
        return new String(chars);
    }

    public static CharSequence formatVersion(String version) {
        // The version goes through toPersianDigits, so a null version yields the prefix followed
        // by the text null.
        return "نسخه " + toPersianDigits(version);
    }

    public static CharSequence formatCount(String count) {
        return toPersianDigits(count);
    }

    /** True when a network connection is up. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, as does a
        // network that is still connecting.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static void addLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which gives
            // the false answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getCafeBazaarRateIntent() {
        // The intent is pinned to one store package, so check it with canHandleIntent first.
        // Without that app installed, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_EDIT,
                Uri.parse("bazaar://details?id=" + MainApplication.getInstance().getPackageName()));
        intent.setPackage("com.farsitel.bazaar");
        return intent;
    }

    public static Intent getMyketRateIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("myket://comment?id=" + MainApplication.getInstance().getPackageName()));
        intent.setPackage("ir.mservices.market");
        return intent;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // An empty list of matching activities means nothing on the device can start the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** A blurred copy at the given scale, box-blurred with the given radius in both directions. */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        // Each side is rounded and kept at least 1 px: a 1000x600 source at scale 0.1 becomes
        // 100x60, and a tiny source never reaches 0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        // The first pass reads pixels and writes pass. The second reads pass and writes back into
        // pixels.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // Horizontal pass: each line is a row of width pixels, neighbours are 1 apart, and rows
        // start width apart.
        boxBlur(pixels, pass, width, height, 1, width, radius);
        // Vertical pass: each line is a column of height pixels, neighbours are width apart, and
        // columns start 1 apart.
        boxBlur(pass, pixels, height, width, width, 1, radius);
        // A new ARGB_8888 bitmap receives the result. The source bitmap is not modified.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each line of {@code in} over 2*radius+1 pixels along {@code step}. */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels summed, so edge
                // pixels average fewer neighbours. With radius 2, pixel 0 averages pixels 0 to 2,
                // so n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[base + k * step];
                    // >>> keeps alpha unsigned. The other channels are shifted and masked to
                    // 0..255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                // Integer division truncates each channel's average before the channels are packed
                // back into one ARGB int.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
