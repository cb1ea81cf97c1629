package ir.renneno.chizz.android.ui;

import android.content.Context;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.StatsEvent;

import org.json.JSONObject;

/**
 * Reads the account's stats {"unseen": n, ...}: keeps the unseen count for the badge and hands
 * the stats to the toolbar.
 */
class NotificationStatsCallback extends ApiCallback {
    private final MainActivity activity;

    NotificationStatsCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.getPreferences(context).edit()
                .putInt("unseen_notification", response.optInt("unseen")).apply();
        activity.updateNotificationBadge();
        EventBus.getDefault().post(new StatsEvent(response));
    }

    @Override
    public void onFailure(int status, JSONObject response) {
    }
}
