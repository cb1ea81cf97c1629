package ir.renneno.chizz.android.ui.chat.service;

import android.os.Binder;

/**
 * The local binder of ChatService.
 */
public class ChatBinder extends Binder {
    private final ChatService service;

    public ChatBinder(ChatService service) {
        this.service = service;
    }

    public ChatService getService() {
        return service;
    }
}
