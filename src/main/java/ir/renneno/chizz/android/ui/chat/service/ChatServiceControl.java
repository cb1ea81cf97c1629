package ir.renneno.chizz.android.ui.chat.service;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.renneno.chizz.android.ui.chat.event.ChatOpenedEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Turns the server's "message" push into bus events: the unread count is fetched again, and a chat
 * screen in front fetches its list again. The screens report when they are in front.
 */
public class ChatServiceControl implements Emitter.Listener {
    private static int resumedChats;

    public ChatServiceControl(Socket socket) {
        socket.on("message", this);
    }

    public static synchronized void onChatResumed() {
        resumedChats++;
    }

    public static synchronized void onChatPaused() {
        resumedChats--;
    }

    private static synchronized boolean isChatResumed() {
        return resumedChats > 0;
    }

    @Override
    public void call(Object... args) {
        if (isChatResumed()) {
            EventBus.getDefault().post(new ChatOpenedEvent());
        }
        EventBus.getDefault().post(new UnreadCountChangedEvent());
    }
}
