/*
 * Click handler that asks the about screen to open the app's fixed web address through its openUrl
 * method.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * Opens Chizz's web page.
 */
class ChizzClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    ChizzClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openUrl("https://app.example/");
    }
}
