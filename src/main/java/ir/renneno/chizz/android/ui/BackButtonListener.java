package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * The about screen's more button: opens its menu.
 */
class BackButtonListener implements View.OnClickListener {
    private final AboutActivity activity;

    BackButtonListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreMenu();
    }
}
