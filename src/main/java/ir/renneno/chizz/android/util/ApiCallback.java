package ir.renneno.chizz.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the server's JSON answer and reports it on the main thread: a 2xx answer goes to
 * onSuccess, anything else to onFailure with the HTTP status (0 when no answer came) and the
 * answer's JSON (empty when there was none or it was no JSON).
 */
public abstract class ApiCallback implements Callback {

    protected final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(JSONObject response);

    public abstract void onFailure(int status, JSONObject response);

    @Override
    public final void onFailure(Request request, IOException e) {
        deliver(false, 0, new JSONObject());
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        String body = response.body().string();
        JSONObject json;
        boolean parsed = true;
        try {
            json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            json = new JSONObject();
            parsed = false;
        }
        deliver(response.isSuccessful() && parsed, response.code(), json);
    }

    private void deliver(final boolean success, final int status, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onSuccess(json);
                } else {
                    onFailure(status, json);
                }
            }
        });
    }
}
