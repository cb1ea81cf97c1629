/*
 * Handles the OkHttp answer for the meme list: onResponse parses the body into a local list off
 * the main thread, then swaps it into activity.memes and notifies activity.adapter on the UI
 * thread. A network error and malformed JSON both end in onFailure, which shows a toast and leaves
 * the current list as it was.
 */
package ir.renneno.chizz.android.ui.meme;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's meme list, {"memes": [meme, ...]}, into the activity's grid.
 */
class LoadMemesCallback implements Callback {

    private final Context context;

    private final MemeSelectActivity activity;

    LoadMemesCallback(Context context, MemeSelectActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // OkHttp calls back off the main thread, so the toast is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "دریافت میم‌ها ممکن نشد", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        final ArrayList<Meme> memes = new ArrayList<>();
        try {
            // getJSONArray, getJSONObject and Meme.fromJson throw on a missing or wrongly typed
            // field, so one bad entry fails the whole list instead of being skipped.
            JSONArray array = new JSONObject(response.body().string()).getJSONArray("memes");
            for (int i = 0; i < array.length(); i++) {
                memes.add(Meme.fromJson(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            // A parse error is reported the same way as a network failure.
            onFailure(response.request(), new IOException(e));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared list is replaced only here on the UI thread, after parsing is done,
                // so the adapter never sees it half filled.
                activity.memes.clear();
                activity.memes.addAll(memes);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
