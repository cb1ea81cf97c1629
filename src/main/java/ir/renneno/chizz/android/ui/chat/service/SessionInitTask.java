package ir.renneno.chizz.android.ui.chat.service;

/**
 * Starts the chat session on the service's executor.
 */
public class SessionInitTask implements Runnable {
    private final ChatService service;

    public SessionInitTask(ChatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initSession();
    }
}
