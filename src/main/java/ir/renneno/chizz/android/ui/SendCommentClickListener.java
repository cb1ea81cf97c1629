/*
 * A tap submits the comment typed on the comment screen through submitComment; the tapped view is
 * unused.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
    private final CommentActivity activity;

    SendCommentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }
}
