package ir.renneno.chizz.android.ui;

/**
 * Runs 60 seconds after a resume, unless the screen paused first.
 */
class TimeLimitTask implements Runnable {
    private final BaseActivity activity;

    TimeLimitTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeLimitReached = true;
    }
}
