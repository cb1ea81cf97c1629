/*
 * Stateless helpers. The sizes come from the system Resources' display metrics, so they describe
 * the whole display rather than any one window's configuration. The rest post work to the main
 * looper or close the soft keyboard.
 */
package ir.renneno.chizz.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Sizes from the display metrics, and a few main-thread helpers. */
public final class DimensUtils {

    private DimensUtils() {
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        // A new Handler is made on each call. The task runs on a later turn of the main loop, even
        // when called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard no matter how it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
