package ir.renneno.chizz.android.ui;

/**
 * Rebuilds a screen after a login or logout made while it was in the background.
 */
class LoginChangedTask implements Runnable {
    private final BaseActivity activity;

    LoginChangedTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restartActivity();
    }
}
