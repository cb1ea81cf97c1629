package ir.renneno.chizz.android.ui.publish;

import android.content.DialogInterface;

/**
 * Closes the publish screen once the conversion error has been read.
 */
class PublishOkListener implements DialogInterface.OnClickListener {

    private final PublishActivity activity;

    PublishOkListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
