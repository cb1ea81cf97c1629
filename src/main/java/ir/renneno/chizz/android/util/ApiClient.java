/*
 * Shares one download per URL among all its listeners. startDownload either hands back a cached
 * file or joins or creates an entry in the downloads map. That entry's Download runs the OkHttp
 * call, writes to a .part file and renames it into place. Progress and results are copied from the
 * listener list under the map's lock and posted to the main looper. cancelDownload removes a
 * listener and cancels the call once none remain. The static post helper sends JSON through the
 * shared client, and reportShare uses it without reading the answer.
 */
package ir.renneno.chizz.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.net.DownloadListener;

/**
 * Talks to the server: JSON posts, file downloads kept in the cache directory by URL, and share
 * reports. Download listeners hear everything on the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * In-flight downloads by URL. This map is also the lock guarding every Download's listener
     * list. An entry leaves it when the download finishes or its last listener cancels.
     */
    private final Map<String, Download> downloads = new HashMap<>();

    /**
     * The callback is invoked on an OkHttp thread and hands its result to the main thread itself.
     */
    public static void post(Context context, String url, JSONObject body, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaTypes.JSON, body.toString()))
                .build();
        AppUtils.getHttpClient(context).newCall(request).enqueue(callback);
    }

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void download(String url, DownloadListener listener) {
        startDownload(url, listener);
    }

    /** A file already cached for the URL is handed over at once; a listener may be null. */
    public void startDownload(String url, DownloadListener listener) {
        // The cache check runs outside the lock. Because a download appears under this name only
        // after its .part file is renamed, a partly written file is never found here.
        File file = getCacheFile(url);
        if (file.exists()) {
            if (listener != null) {
                // Progress -1 with a non-null file makes deliver call onDownloadComplete.
                deliver(Collections.singletonList(listener), -1, file);
            }
            return;
        }
        synchronized (downloads) {
            Download download = downloads.get(url);
            // A second caller for the same URL finds the existing entry and only adds its
            // listener, so one request serves both.
            if (download == null) {
                download = new Download(url, file);
                downloads.put(url, download);
                Request request = new Request.Builder().url(url).build();
                download.call = AppUtils.getHttpClient(MainApplication.getInstance()).newCall(request);
                // Enqueued while holding the lock. The Download's progress and finish also take
                // this lock, so they cannot read the listener list before the listener below is
                // added.
                download.call.enqueue(download);
            }
            if (listener != null) {
                download.listeners.add(listener);
            }
        }
    }

    /** The listener hears no more of the download; the download stops when nobody listens. */
    public void cancelDownload(String url, DownloadListener listener) {
        synchronized (downloads) {
            Download download = downloads.get(url);
            if (download != null) {
                download.listeners.remove(listener);
                if (download.listeners.isEmpty()) {
                    // Removed before cancelling, so a later startDownload for the URL starts a
                    // fresh request. The cancelled Download's finish then finds another entry or
                    // none and leaves the map alone.
                    downloads.remove(url);
                    download.call.cancel();
                }
            }
        }
    }

    /** Tells the server the post was shared; the answer is not needed. */
    public void reportShare(Post post) {
        Context context = MainApplication.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("post", post.getId());
            body.put("token", SessionManager.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks are empty, so the outcome of the report is ignored.
        post(context, "https://app.example/v2/posts/share", body, new ApiCallback(context) {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailure(int status, JSONObject response) {
            }
        });
    }

    /**
     * Names the file after the URL's MD5 as 32 hex digits. %032x restores the leading zeros that
     * BigInteger drops. If hashing throws, the hex of the String hash code is used instead.
     */
    private static File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        // mkdirs runs on every call, so the directory exists before any file is written into it.
        File dir = new File(MainApplication.getInstance().getCacheDir(), "downloads");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Posts progress (0-100), or the end when progress is -1 (file null on failure). */
    private static void deliver(final List<DownloadListener> listeners, final int progress, final File file) {
        // Listeners are called in order on the main thread. Callers pass a snapshot list, so later
        // changes to a Download's listeners do not affect this loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    if (progress >= 0) {
                        listener.onDownloadProgress(progress);
                    } else if (file != null) {
                        listener.onDownloadComplete(file);
                    } else {
                        listener.onDownloadFailed();
                    }
                }
            }
        });
    }

    private class Download implements Callback {

        final String url;
        final File file;
        final List<DownloadListener> listeners = new ArrayList<>();
        Call call;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            finish(null);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            // A non-2xx answer closes the body and reports failure without writing anything.
            if (!response.isSuccessful()) {
                body.close();
                finish(null);
                return;
            }
            // Bytes go to name.part, and only a finished file is renamed to the cache name that
            // startDownload treats as complete.
            File part = new File(file.getPath() + ".part");
            // contentLength is -1 when unknown. Percent then stays 0, so no progress is posted,
            // only the final result.
            long total = body.contentLength();
            long done = 0;
            int shown = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Long arithmetic avoids overflow: 50 MB done of 100 MB gives 5,000,000,000 /
                    // 100,000,000 = 50, and the product would not fit in an int.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only rising whole percents are posted, so a file sends at most 100 progress
                    // events rather than one per 16 KB read.
                    if (percent > shown) {
                        shown = percent;
                        progress(percent);
                    }
                }
            } catch (IOException e) {
                // On a read or write error, the partial file is deleted and listeners hear a
                // failure.
                part.delete();
                finish(null);
                return;
            }
            // If the rename fails, the result is null and listeners hear onDownloadFailed.
            finish(part.renameTo(file) ? file : null);
        }

        private void progress(int percent) {
            synchronized (downloads) {
                // Copied under the lock because startDownload and cancelDownload change the list
                // from other threads.
                deliver(new ArrayList<>(listeners), percent, null);
            }
        }

        private void finish(File result) {
            synchronized (downloads) {
                // Keeps this Download from removing a newer entry for the same URL that started
                // after this one was cancelled.
                if (downloads.get(url) == this) {
                    downloads.remove(url);
                }
                deliver(new ArrayList<>(listeners), -1, result);
            }
        }
    }
}
