/*
 * Opens ProfileActivity for the chat's peer when the chat screen's name or picture is clicked.
 */
package ir.renneno.chizz.android.ui.chat;

import android.content.Intent;
import android.view.View;

import ir.renneno.chizz.android.ui.ProfileActivity;

/**
 * A tap on the peer's name or picture opens the peer's profile.
 */
public class PeerProfileClickListener implements View.OnClickListener {
    private final ChatActivity activity;

    public PeerProfileClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // The extra key must match the one ProfileActivity reads; peerId is read at click time,
        // not when the listener is built.
        intent.putExtra("profileActivity.user_id", activity.peerId);
        activity.startActivity(intent);
    }
}
