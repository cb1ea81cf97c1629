package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * The owner's button on one's own comment takes one's vote back from it.
 */
class CommentOwnerBarListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentOwnerBarListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unvoteSelectedComment();
    }
}
