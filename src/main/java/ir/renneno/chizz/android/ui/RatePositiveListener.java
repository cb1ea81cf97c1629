package ir.renneno.chizz.android.ui;

import android.content.DialogInterface;

/**
 * "Rate now" in the rate dialog: opens the app's page in the store.
 */
class RatePositiveListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    RatePositiveListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openStore();
    }
}
