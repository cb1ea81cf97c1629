package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.AppUtils;

import org.json.JSONObject;

/**
 * Once the server took the seen mark, nothing is unseen any more, so the main badge goes.
 */
class MarkSeenCallback extends ApiCallback {
    MarkSeenCallback(NotificationActivity activity, Context context) {
        super(context);
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.getPreferences(context).edit().putInt("unseen_notification", 0).apply();
    }

    @Override
    public void onFailure(int status, JSONObject response) {
    }
}
