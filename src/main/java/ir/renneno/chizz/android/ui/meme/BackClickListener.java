package ir.renneno.chizz.android.ui.meme;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class BackClickListener implements View.OnClickListener {

    private final MemeCreateActivity activity;

    BackClickListener(MemeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
