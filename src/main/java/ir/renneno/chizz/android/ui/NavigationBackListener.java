package ir.renneno.chizz.android.ui;

import android.app.Activity;
import android.view.View;

/**
 * A toolbar's back or close button: leaves the screen.
 */
public class NavigationBackListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
