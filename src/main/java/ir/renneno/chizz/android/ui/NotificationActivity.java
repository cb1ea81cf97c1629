/*
 * Shows the user's notifications in a NotificationListFragment under a back-style action bar and
 * reports them as seen. onPostCreate adds the fragment on a fresh start or finds the restored one,
 * and hooks swipe-to-refresh to refreshFeed. When a ClassEvent for Notification2 arrives over
 * EventBus, markNotificationsSeen reads the first cached notification and posts its timestamp with
 * the session token.
 */
package ir.renneno.chizz.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.events.ClassEvent;
import ir.renneno.chizz.android.models.Notification2;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.fragments.FeedLoader;
import ir.renneno.chizz.android.ui.fragments.NotificationListFragment;
import ir.renneno.chizz.android.ui.fragments.FeedFragment;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.Logger;
import ir.renneno.chizz.android.util.SessionManager;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    /**
     * Set in onPostCreate, either newly created or recovered from the fragment manager, and read
     * by the scroll check and refreshFeed.
     */
    FeedFragment feedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // Registered until onDestroy, so ClassEvents arrive even while it is paused.
        EventBus.getDefault().register(this);

        ActionBarController actionBarController = getActionBarController();
        actionBarController.setStyle(ActionBarStyle.BACK);
        actionBarController.setTitle(getString(R.string.title_notifs));
        actionBarController.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBarController.apply();
    }

    @Override
    public boolean canChildScrollUp() {
        ListView listView = getListView();
        return listView != null && ViewCompat.canScrollVertically(listView, -1);
    }

    /**
     * Null when no fragment is set yet or when the fragment throws IllegalStateException because
     * its list is not created.
     */
    private ListView getListView() {
        try {
            if (feedFragment != null) {
                return feedFragment.getListView();
            }
        } catch (IllegalStateException ex) {
            Logger.warn("ActivityNotification", ex.getMessage());
        }

        return null;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only a fresh start creates and adds the fragment; after recreation the fragment manager
        // has already restored it into fragment_container, and adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            Bundle args = new FeedBuilder(NotificationListFragment.class)
                    .setTitle(getString(R.string.feed_notifications))
                    .setUrl("https://api.example/v2/account/notifications")
                    .setParams(new JSONObject())
                    .setTopOffset(getContentTopOffset())
                    .build();

            feedFragment = new NotificationListFragment();
            feedFragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, feedFragment)
                    .commit();
        } else {
            feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // swipeRefreshLayout is inherited; each pull reloads the feed through refresh(true).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NotificationActivity.this.refreshFeed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getContentTopOffset() {
        // Returns 0 so the feed is built with no top offset.
        return 0;
    }

    /**
     * Builds a FeedLoader for the same URL and params as the list and takes item 0 from the
     * application cache, so that notification must already be cached; with none, no request is
     * sent. Otherwise posts its timestamp and the token, and MarkSeenCallback handles the reply in
     * the background.
     */
    private void markNotificationsSeen() {
        JSONObject data = new JSONObject();

        try {
            // fetch the first notification of the feed
            Notification2 latestNotification = new FeedLoader(this,
                    "https://api.example/v2/account/notifications", new JSONObject(),
                    MainApplication.getInstance().getCache()).getItem(0);

            if (latestNotification == null)
                return;

            data.put("timestamp", latestNotification.getTimestamp().longValue());
            data.put("token", SessionManager.getToken(this));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Request request = new Request.Builder()
                .url("https://api.example/v2/account/notifications/seen")
                .post(RequestBody.create(MediaTypes.JSON, data.toString()))
                .build();

        AppUtils.getHttpClient(this)
                .newCall(request)
                .enqueue(new MarkSeenCallback(this, this));
    }

    /**
     * Other ClassEvent types are ignored.
     */
    public void onEvent(ClassEvent event) {
        if (event.type == Notification2.class) {
            markNotificationsSeen();
        }
    }

    final void refreshFeed() {
        feedFragment.refresh(true);
    }
}
