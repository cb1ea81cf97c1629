/*
 * Click handler that passes a reply tap on to the comment screen's replyToSelected, which works on
 * the selection.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

class CommentReplyBarListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentReplyBarListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.replyToSelected();
    }
}
