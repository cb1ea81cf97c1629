/*
 * Forwards a click on its view to the publish screen's setWatermark with the string "right"; the
 * clicked view itself is not used.
 */
package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Puts the watermark on the right.
 */
class RightClickListener implements View.OnClickListener {

    private final PublishActivity activity;

    RightClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setWatermark("right");
    }
}
