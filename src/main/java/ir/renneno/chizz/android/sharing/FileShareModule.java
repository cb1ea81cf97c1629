/*
 * Lets JavaScript share a local file through the "FileShare" module. shareFile turns the path into
 * a content URI, then starts an ACTION_SEND intent carrying that URI. The promise resolves with
 * null once this is done and rejects with any throwable raised along the way.
 */
package ir.renneno.chizz.android.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

class FileShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "FileShare";

    FileShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void shareFile(String path, String type, String title, Promise promise) {
        try {
            // The authority formats to "ir.renneno.chizz.android.cache". FileProvider throws
            // IllegalArgumentException for a file outside its configured paths, which rejects the
            // promise.
            Uri uri = FileProvider.getUriForFile(
                getReactApplicationContext(),
                String.format("%s.cache", "ir.renneno.chizz.android"),
                new File(path)
            );

            Activity activity = getCurrentActivity();

            // With no current activity nothing is shown, yet the promise still resolves.
            if (activity != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(type);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // A null title leaves out EXTRA_TEXT, so only the stream is sent.
                if (title != null) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                }
                activity.startActivity(shareIntent);
            }

            promise.resolve(null);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }
}
