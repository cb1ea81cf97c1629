/*
 * A tap opens the notification list with an explicit intent built from the main screen. The main
 * screen is not finished, so it stays below the list.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.view.View;

class NotificationActionListener implements View.OnClickListener {
    private final MainActivity activity;

    NotificationActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }
}
