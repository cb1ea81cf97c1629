package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * The about screen's more button: opens its menu.
 */
class MoreButtonListener implements View.OnClickListener {
    private final AboutActivity activity;

    MoreButtonListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreMenu();
    }
}
