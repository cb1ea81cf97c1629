/*
 * Passes the tap to PublishActivity.setWatermark with the string "left"; the activity decides what
 * that position means.
 */
package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Puts the watermark on the left.
 */
class LeftClickListener implements View.OnClickListener {

    private final PublishActivity activity;

    LeftClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setWatermark("left");
    }
}
