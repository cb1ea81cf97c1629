package ir.renneno.updater;

import ir.renneno.chizz.android.R;

/**
 * The updater's string resources.
 */
final class Resources {
    /** The update notification's title; one %s, the app's name. */
    static int notification_title = R.string.updater_notification_title;
    static int notification_text = R.string.updater_notification_text;

    private Resources() {
    }
}
