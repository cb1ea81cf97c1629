package ir.renneno.chizz.android.ui.chat.service;

/**
 * After a login the session is made again, with the new token.
 */
public class LoginTask implements Runnable {
    private final ChatService service;

    public LoginTask(ChatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reset();
    }
}
