package ir.renneno.chizz.android.ui.publish;

import java.util.ArrayList;

/**
 * One album: the media of one MediaStore bucket, newest first. The first item is the cover.
 */
public class MediaBucket {

    public final int id;

    public final String name;

    public final ArrayList<MediaItem> items = new ArrayList<>();

    public MediaBucket(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
