package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Hands the chosen interval back as conversion parameters.
 */
class ContinueClickListener implements View.OnClickListener {

    private final VideoEditorActivity activity;

    ContinueClickListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult();
    }
}
