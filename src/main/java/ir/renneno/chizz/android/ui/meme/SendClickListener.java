package ir.renneno.chizz.android.ui.meme;

import android.view.View;

/**
 * Saves the captioned meme and hands it to the publish screen.
 */
class SendClickListener implements View.OnClickListener {

    private final MemeCreateActivity activity;

    SendClickListener(MemeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publishMeme();
    }
}
