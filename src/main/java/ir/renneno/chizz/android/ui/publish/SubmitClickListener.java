/*
 * Forwards a click on its view to the publish screen's submit method; only the activity given at
 * construction is used, not the clicked view.
 */
package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Checks the caption and sends the post.
 */
class SubmitClickListener implements View.OnClickListener {

    private final PublishActivity activity;

    SubmitClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
