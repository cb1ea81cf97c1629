package ir.renneno.chizz.android.ui.meme;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class MemeSelectBackListener implements View.OnClickListener {

    private final MemeSelectActivity activity;

    MemeSelectBackListener(MemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
