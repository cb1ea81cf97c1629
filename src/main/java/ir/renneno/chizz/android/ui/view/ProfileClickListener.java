/*
 * Opens ProfileActivity for the author of the shown post. It passes the author's user id as an
 * extra and starts the activity from the post view's activity.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.Intent;
import android.view.View;

import ir.renneno.chizz.android.ui.ProfileActivity;

class ProfileClickListener implements View.OnClickListener {
    private final PostView view;

    ProfileClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.activity, ProfileActivity.class);
        intent.putExtra("profileActivity.user_id", view.post.getUser().getUserId());
        view.activity.startActivity(intent);
    }
}
