package ir.renneno.chizz.android.ui.meme;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class SampleBackListener implements View.OnClickListener {

    private final MemeSampleActivity activity;

    SampleBackListener(MemeSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
