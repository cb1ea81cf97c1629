package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class PublishBackListener implements View.OnClickListener {

    private final PublishActivity activity;

    PublishBackListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
