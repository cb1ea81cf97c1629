/*
 * Click handler that asks the about screen to open a fixed account page through its openInstagram
 * method.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Opens Chizz's Instagram page.
 */
class AboutInstagramClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    AboutInstagramClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openInstagram("chizz_app");
    }
}
