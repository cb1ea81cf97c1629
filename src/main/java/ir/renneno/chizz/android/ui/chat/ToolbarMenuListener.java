package ir.renneno.chizz.android.ui.chat;

import ir.renneno.chizz.android.ui.actionbar.menu.ToolbarMenu;

/**
 * The chat toolbar's mute switch: sets the peer's mute on the server.
 */
public class ToolbarMenuListener implements ToolbarMenu.Listener {
    private final ChatActivity activity;

    public ToolbarMenuListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMuteChanged(boolean muted) {
        activity.postStatus(muted);
    }
}
