/*
 * Forwards each click to ChatActivity.sendMessage; apart from the activity, the listener holds no
 * state.
 */
package ir.renneno.chizz.android.ui.chat;

import android.view.View;

/**
 * The send button of the chat screen.
 */
public class SendClickListener implements View.OnClickListener {
    private final ChatActivity activity;

    public SendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendMessage();
    }
}
