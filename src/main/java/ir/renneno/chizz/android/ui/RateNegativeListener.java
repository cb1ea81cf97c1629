package ir.renneno.chizz.android.ui;

import android.content.DialogInterface;

/**
 * "No thanks" in the rate dialog. The dialog closes itself and nothing else happens.
 */
class RateNegativeListener implements DialogInterface.OnClickListener {
    RateNegativeListener(BaseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
