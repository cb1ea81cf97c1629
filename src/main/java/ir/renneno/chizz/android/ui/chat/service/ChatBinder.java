package ir.renneno.chizz.android.ui.chat.service;

import android.os.Binder;

/**
 * The local binder of ChatService. Nothing binds to the service, so it hands out nothing.
 */
public class ChatBinder extends Binder {
    public ChatBinder(ChatService service) {
    }
}
