package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class ToolbarBackListener implements View.OnClickListener {

    private final VideoEditorActivity activity;

    ToolbarBackListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
