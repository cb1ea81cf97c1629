package ir.renneno.chizz.android.ui.publish;

/**
 * Posted by VideoConverter when a conversion ends: finished, or failed.
 */
public class VideoConvertEvent {

    private final boolean failed;

    public VideoConvertEvent(boolean failed) {
        this.failed = failed;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFinished() {
        return !failed;
    }
}
