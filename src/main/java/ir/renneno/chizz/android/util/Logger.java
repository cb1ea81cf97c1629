/*
 * Forwards debug, warning and error lines to android.util.Log, first passing each message through
 * String.valueOf so that a null message is logged as the text null.
 */
package ir.renneno.chizz.android.util;

import android.util.Log;

/** android.util.Log that takes a null message. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
