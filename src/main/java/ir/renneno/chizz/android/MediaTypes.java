package ir.renneno.chizz.android;

import com.squareup.okhttp.MediaType;

/** Media types of the request bodies the app sends. */
public final class MediaTypes {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MediaTypes() {
    }
}
