package ir.renneno.chizz.android.ui.publish;

/**
 * One image or video file on the device.
 */
public class MediaItem {

    public final boolean isVideo;

    public final String path;

    public MediaItem(boolean isVideo, String path) {
        this.isVideo = isVideo;
        this.path = path;
    }
}
