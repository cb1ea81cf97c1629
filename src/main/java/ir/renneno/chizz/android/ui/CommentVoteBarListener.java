package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * The vote button: votes for the selected comment, or takes the vote back.
 */
class CommentVoteBarListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentVoteBarListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter.isVoted(activity.adapter.getSelected())) {
            activity.unvoteSelectedComment();
        } else {
            activity.voteSelectedComment();
        }
    }
}
