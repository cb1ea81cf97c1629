/*
 * Handles the confirm button of the delete dialog: it dismisses the dialog first and then asks the
 * post view to delete the post.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final PostView view;

    ConfirmDeleteListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.deletePost();
    }
}
