/*
 * Opens CommentActivity for the tapped post. It passes the post's id under a string extra key and
 * starts the activity from the post view's activity.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.Intent;
import android.view.View;

import ir.renneno.chizz.android.ui.CommentActivity;

class CommentClickListener implements View.OnClickListener {
    private final PostView view;

    CommentClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.activity, CommentActivity.class);
        intent.putExtra("CommentActivity.EXTRA_POST_ID", view.getPostId());
        view.activity.startActivity(intent);
    }
}
