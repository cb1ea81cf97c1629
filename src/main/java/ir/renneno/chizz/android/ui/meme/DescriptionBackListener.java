package ir.renneno.chizz.android.ui.meme;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class DescriptionBackListener implements View.OnClickListener {

    private final MemeDescriptionActivity activity;

    DescriptionBackListener(MemeDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
