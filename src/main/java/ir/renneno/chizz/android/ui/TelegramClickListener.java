/*
 * A tap passes a fixed channel name to the about screen's openTelegram; the tapped view is not
 * used.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Opens Chizz's Telegram channel.
 */
class TelegramClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    TelegramClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTelegram("chizz_app");
    }
}
