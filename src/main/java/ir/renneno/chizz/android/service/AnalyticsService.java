/*
 * Runs as an IntentService, so intents are handled one at a time on a worker thread, each with an
 * action naming an AnalyticsAction. SEND_NEW_EVENT parses the "data" extra as JSON, stores it
 * through AnalyticsEventDao and then flushes; DISPATCH only flushes. A flush loop posts stored
 * events one by one, adding a token or user_id from SessionManager through the static context set
 * by setContext. An event is deleted only after a successful response.
 */
package ir.renneno.chizz.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.models.AnalyticsEvent;
import ir.renneno.chizz.android.models.AnalyticsEventDao;
import ir.renneno.chizz.android.util.ServerInterceptor;
import ir.renneno.chizz.android.util.SessionManager;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsService extends IntentService {

    private OkHttpClient client;

    private AnalyticsEventDao eventDao;

    static Context context;
    public AnalyticsService() {
        super("analytics_service");
        // With redelivery on, an intent whose handling is cut short by the process being killed is
        // delivered again later.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The HTTP client and DAO are set up here so they exist before any intent is handled.
        setupClient();
        this.eventDao = MainApplication.getDaoSession().getAnalyticsEventDao();

    }

    public static void setContext(Context context) {
        AnalyticsService.context = context;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        try {
            // valueOf throws for a null or unknown action; the Throwable catch below logs that and
            // any other failure, so one bad intent does not stop later ones.
            switch (AnalyticsAction.valueOf(action)) {
                case SEND_NEW_EVENT:
                    saveEvent(parseIntentData(intent));
                    break;
                case DISPATCH:
                    flushEvents();
                    break;
            }
        } catch (Throwable e) {
            Log.e(AnalyticsService.class.getSimpleName(), String.format("onHandleIntent: failed to handle intent with action %s", action), e);
        }
    }

    private JSONObject parseIntentData(Intent intent) {
        JSONObject payload = null;
        try {
            payload = new JSONObject(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    private AnalyticsEvent peekEvent() {
        // Fetches at most one stored event; an empty table yields null, which ends the flush loop.
        List<AnalyticsEvent> events = this.eventDao.queryBuilder().limit(1).build().list();
        if (events.size() > 0) {
            return events.get(0);
        }
        return null;
    }

    // Sends stored events one at a time; stops at the first failure and keeps the rest for later.
    private void flushEvents() {
        AnalyticsEvent event;
        while ((event = peekEvent()) != null) {
            JSONObject payload = event.getJson();
            // The token is added when a session is logged in, otherwise the user_id.
            addAuthentication(payload);
            Request request = new Request.Builder()
                    .url("https://analytics.example/v2/posts/log/")
                    .post(RequestBody.create(MediaTypes.JSON, payload.toString()))
                    .build();

            try {
                Response response = this.client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // The body is closed on both paths to release the connection before leaving or
                    // continuing the loop.
                    response.body().close();
                    break;
                } else {
                    response.body().close();
                }
            } catch (IOException e) {
                break;
            }
            // Deleting only after success means the next peekEvent returns a different row, while
            // a failed event remains for a later flush.
            this.eventDao.delete(event);
        }
    }

    private void saveEvent(JSONObject event) {
        // The event is stored under a random long key and sent right away when the network allows.
        this.eventDao.insert(new AnalyticsEvent(new Random().nextLong(), event.toString()));
        flushEvents();
    }

    private void addAuthentication(JSONObject payload) {
        try {
            if (SessionManager.isLoggedIn(context))
                payload.put("token", SessionManager.getToken(context));
            else
                payload.put("user_id", SessionManager.getUserId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupClient() {
        client = new OkHttpClient();
        // A connect longer than 10 seconds, or a read or write longer than 5, raises IOException,
        // which ends the current flush.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(5, TimeUnit.SECONDS);
        client.setWriteTimeout(5, TimeUnit.SECONDS);
        client.interceptors().add(new ServerInterceptor());
    }
}
