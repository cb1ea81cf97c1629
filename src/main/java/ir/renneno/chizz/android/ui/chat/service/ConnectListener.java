/*
 * A socket listener that calls ChatService.authenticate on every event it is registered for.
 */
package ir.renneno.chizz.android.ui.chat.service;

import io.socket.emitter.Emitter;

/**
 * Authenticates each time the socket connects (again).
 */
public class ConnectListener implements Emitter.Listener {
    private final ChatService service;

    public ConnectListener(ChatService service) {
        this.service = service;
    }

    @Override
    public void call(Object... args) {
        // The event's arguments are not used.
        service.authenticate();
    }
}
