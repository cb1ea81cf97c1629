/*
 * A tap hands a fixed package name to the about screen's openCafeBazaar, so every tap asks for the
 * same app; the tapped view is not read.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Opens Instator's page in Cafe Bazaar.
 */
class InstatorClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    InstatorClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCafeBazaar("ir.renneno.instator");
    }
}
