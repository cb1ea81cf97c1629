/*
 * Fetches one ad off the main thread and gives it to its AdView on the main thread: doInBackground
 * asks the ad server with the zone, width and height from the AdParams, and onPostExecute passes
 * the result, or null, to bindAd.
 */
package ir.renneno.chizz.android.ads;

import android.os.AsyncTask;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Loads a saba vision ad from the ad server and hands it to the AdView. The answer is
 * {image, link, title}; a failure gives no ad.
 */
class AdLoadTask extends AsyncTask<AdParams, Void, AdResult> {
    private final AdView adView;
    private final OkHttpClient client;

    AdLoadTask(AdView adView, OkHttpClient client) {
        this.adView = adView;
        this.client = client;
    }

    @Override
    protected AdResult doInBackground(AdParams... params) {
        try {
            HttpUrl url = HttpUrl.parse("https://ads.example/saba_vision/ad").newBuilder()
                    .addQueryParameter("zone", params[0].get("zone"))
                    .addQueryParameter("width", params[0].get("width"))
                    .addQueryParameter("height", params[0].get("height"))
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            // A failed status or any exception, including a missing "image" or "link" field, ends
            // in null, so bindAd must handle null.
            if (!response.isSuccessful()) {
                // The unread body is closed here; on success string() reads it to the end and
                // closes it.
                response.body().close();
                return null;
            }
            JSONObject ad = new JSONObject(response.body().string());
            return new AdResult(ad.getString("image"), ad.getString("link"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdResult adResult) {
        adView.bindAd(adResult);
    }
}
