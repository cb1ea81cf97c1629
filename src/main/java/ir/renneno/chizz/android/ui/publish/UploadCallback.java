/*
 * Handles the callback of a post upload and sends every outcome through done(). done() moves to
 * the UI thread, dismisses the activity's progress dialog, deletes the cached video and shows a
 * toast. The publish screen closes only on success.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends an upload: the dialog goes, the converted video is removed, and the outcome is shown. The
 * server answers {"status": "ok", "post": {...}} or {"status": "error", "message": text}; on
 * success the publish screen closes.
 */
class UploadCallback implements Callback {

    private final PublishActivity activity;

    private final Context context;

    UploadCallback(PublishActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A transport failure never reaches the server's JSON, so only the fixed connection
        // message is shown.
        done(false, "ارسال ممکن نشد، اتصال اینترنت را بررسی کنید");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        String message = "ارسال ممکن نشد";
        try {
            // A body that is not JSON keeps the generic message, and optString also keeps it when
            // the "message" key is missing. An IOException while reading the body still escapes to
            // the caller.
            message = new JSONObject(response.body().string()).optString("message", message);
        } catch (JSONException ignored) {
        }
        // Success follows the HTTP status code only; the JSON body is used just for the failure
        // message.
        done(response.isSuccessful(), response.isSuccessful() ? "پست شما ارسال شد" : message);
    }

    private void done(final boolean sent, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set to null after dismissing, so the activity no longer holds a dialog that has
                // been closed.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.deleteVideoCache();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (sent) {
                    activity.finish();
                }
            }
        });
    }
}
