package ir.renneno.chizz.android.ui;

import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;

/**
 * The main toolbar's more button: a menu whose rate entry comes back as the "rate_chizz" event.
 */
class ToolbarActionListener implements View.OnClickListener {
    private final MainActivity activity;

    ToolbarActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PopupMenuBuilder(activity.getSupportFragmentManager())
                .setTag("rate_chizz")
                .addItem(R.string.menu_rate, 0)
                .show();
    }
}
