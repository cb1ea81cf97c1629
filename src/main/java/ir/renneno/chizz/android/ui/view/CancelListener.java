/*
 * Dismisses the dialog when its button is tapped; the PostView passed to the constructor is not
 * stored.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(PostView view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
