package ir.renneno.chizz.android.util;

import android.widget.Toast;

import ir.renneno.chizz.android.MainApplication;

/**
 * Toasts through the application context, from any thread. Errors stay on screen longer than
 * other messages.
 */
public final class Toaster {

    private Toaster() {
    }

    public static void show(int resId) {
        show(text(resId));
    }

    public static void show(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    public static void showError(int resId) {
        showError(text(resId));
    }

    public static void showError(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    /** The status is InputValidator's answer for the image size. */
    public static void showImageError(int status) {
        showError(status);
    }

    /** The status is InputValidator's answer for the caption. */
    public static void showCaptionError(int status) {
        showError(status);
    }

    private static String text(int resId) {
        return MainApplication.getInstance().getString(resId);
    }

    private static void toast(final String message, final int duration) {
        DimensUtils.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getInstance(), message, duration).show();
            }
        });
    }
}
