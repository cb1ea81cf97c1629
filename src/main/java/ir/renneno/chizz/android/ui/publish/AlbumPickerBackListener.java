package ir.renneno.chizz.android.ui.publish;

import android.view.View;

/**
 * Closes the screen from the toolbar's back button.
 */
class AlbumPickerBackListener implements View.OnClickListener {

    private final AlbumPickerActivity activity;

    AlbumPickerBackListener(AlbumPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
