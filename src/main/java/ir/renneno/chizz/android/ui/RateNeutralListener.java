package ir.renneno.chizz.android.ui;

import android.content.DialogInterface;

/**
 * "Later" in the rate dialog. The dialog closes itself; showRateDialog already reset the time
 * spent, so it asks again after another 30 minutes of use.
 */
class RateNeutralListener implements DialogInterface.OnClickListener {
    RateNeutralListener(BaseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
