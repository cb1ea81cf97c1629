package ir.renneno.chizz.android.ui.chat;

import ir.renneno.chizz.android.ui.widgets.OnSoftKeyboardListener;

/**
 * Keeps the last message in view above the soft keyboard.
 */
public class KeyboardListener implements OnSoftKeyboardListener {
    private final ChatActivity activity;

    public KeyboardListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
        activity.scrollToBottom();
    }

    @Override
    public void onKeyboardHidden() {
    }
}
