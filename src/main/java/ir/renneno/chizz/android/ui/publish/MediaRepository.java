/*
 * Keeps a static, process-wide index of the device's media. load() queries MediaStore for images
 * and then for videos, newest first, and groups the rows into buckets held in two
 * insertion-ordered maps. All public methods are synchronized on the class, so a reader never sees
 * a map that load is halfway through rebuilding. Until load has run, getBuckets returns an empty
 * list and the lookups return null.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's images and videos from MediaStore, grouped by bucket. load() refreshes both kinds.
 */
public final class MediaRepository {

    private static final LinkedHashMap<Integer, MediaBucket> imageBuckets = new LinkedHashMap<>();

    private static final LinkedHashMap<Integer, MediaBucket> videoBuckets = new LinkedHashMap<>();

    private MediaRepository() { }

    public static synchronized void load(Context context) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, imageBuckets);
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoBuckets);
    }

    private static void query(Context context, Uri uri, boolean isVideo,
                              LinkedHashMap<Integer, MediaBucket> buckets) {
        // Cleared first so a reload drops albums and files that have gone. If the query then
        // returns null, this kind stays empty.
        buckets.clear();
        Cursor cursor = context.getContentResolver().query(uri, new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        }, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection: 0 is the file path, 1 is
                // the bucket id and 2 is the bucket name.
                int bucketId = cursor.getInt(1);
                MediaBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new MediaBucket(bucketId, cursor.getString(2));
                    // Rows arrive newest first and the map keeps insertion order, so buckets end
                    // up ordered by their newest item and each bucket's items stay newest first.
                    buckets.put(bucketId, bucket);
                }
                bucket.items.add(new MediaItem(isVideo, cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The albums of one kind, "image" or "video", in the order of their newest item.
     */
    public static synchronized ArrayList<MediaBucket> getBuckets(String type) {
        // Any type other than "image", including null, selects the video albums.
        return new ArrayList<>(("image".equals(type) ? imageBuckets : videoBuckets).values());
    }

    public static synchronized MediaBucket getImageBucket(int bucketId) {
        return imageBuckets.get(bucketId);
    }

    public static synchronized MediaBucket getVideoBucket(int bucketId) {
        return videoBuckets.get(bucketId);
    }
}
