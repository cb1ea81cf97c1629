package ir.renneno.chizz.android.ui.chat.service;

/**
 * Starts the session again after a reset (on the main thread).
 */
public class RestartTask implements Runnable {
    private final ChatService service;

    public RestartTask(ChatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initSession();
    }
}
