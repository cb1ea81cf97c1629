/*
 * A tap submits the comment being written on the add comment screen through submitComment.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    private final AddCommentActivity activity;

    SendClickListener(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }
}
