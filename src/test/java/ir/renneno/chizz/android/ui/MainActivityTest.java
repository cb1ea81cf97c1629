/*
 * Tests MainActivity against the stub server set up by FeedsTestSupport. It covers the tabs, first
 * feed row and drawer for a guest and for a user, the new-post menu, the services started at
 * launch, logout, the notification badge and the rule that hides the header on scroll.
 * Server-driven state is waited for with settle, which advances the main looper's clock in 50 ms
 * steps so that posted replies and delayed tasks both run.
 */
package ir.renneno.chizz.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.AnalyticsEvent;
import ir.renneno.chizz.android.service.AnalyticsService;
import ir.renneno.chizz.android.ui.chat.service.ChatService;
import ir.renneno.chizz.android.ui.meme.MemeSelectActivity;
import ir.renneno.chizz.android.ui.publish.AlbumPickerActivity;
import ir.renneno.chizz.android.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends FeedsTestSupport {

    public static ListView feed(MainActivity activity) throws Exception {
        // Waits until the current fragment exists and has a view; the cast that follows expects a
        // ListFragment.
        settle(() -> activity.getCurrentFragment() != null && activity.getCurrentFragment().getView() != null);
        return ((ListFragment) activity.getCurrentFragment()).getListView();
    }

    public static String caption(View postView) {
        return ((TextView) postView.findViewById(R.id.caption)).getText().toString();
    }

    /** A guest gets three tabs and two drawer items; a user gets the chats tab first and the profile header. */
    @Test
    public void hotFeedFromServerForGuestAndUser() throws Exception {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) guest.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // A guest gets three tabs and starts on the last, index 2; a user gets four and starts on
        // index 3, again the last.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("گربه و توپ", caption(row(feed(guest), 0)));
        assertEquals(2, ((ViewGroup) guest.findViewById(R.id.navdrawer_items_list)).getChildCount());
        // The guest drawer holds two items and hides its header.
        assertEquals(View.GONE, guest.findViewById(R.id.navdrawer_header).getVisibility());

        login("u1");
        MainActivity user = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) user.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(user.getString(R.string.tab_chats), pager.getAdapter().getPageTitle(0));
        assertEquals(3, pager.getCurrentItem());
        assertEquals("گربه و توپ", caption(row(feed(user), 0)));
        TextView fullName = (TextView) user.findViewById(R.id.full_name);
        // The header name is filled in after the profile reply arrives, so it is polled for.
        settle(() -> "سارا رضایی".contentEquals(fullName.getText()));
        assertEquals(5, ((ViewGroup) user.findViewById(R.id.navdrawer_items_list)).getChildCount());
    }

    /** + sends a guest to login; a user's menu rows open photo, video and meme publishing. */
    @Test
    public void newPostButtonOpensLoginOrThePublishingScreens() throws Exception {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.new_post).performClick();
        assertEquals(SocialLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login("u1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity user = controller.get();
        // Rows 0 and 1 both open AlbumPickerActivity; only row 1 adds type 7, so the other rows
        // read the default -1.
        Class<?>[] screens = {AlbumPickerActivity.class, AlbumPickerActivity.class, MemeSelectActivity.class};
        for (int row = 0; row < screens.length; row++) {
            user.findViewById(R.id.new_post).performClick();
            // Runs the click's queued work so the menu request exists before pickMenuRow reads it.
            shadowOf(Looper.getMainLooper()).idle();
            pickMenuRow(controller, row);
            Intent started = shadowOf(user).getNextStartedActivity();
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
            assertEquals(row == 1 ? 7 : -1, started.getIntExtra("type", -1));
        }
    }

    /** The launcher starts the chat service and dispatches events stored while the server was away. */
    @Test
    public void launchStartsChatAndDispatchesStoredEvents() throws Exception {
        // The event is stored before launch so that the DISPATCH started at startup has something
        // to send.
        MainApplication.getDaoSession().getAnalyticsEventDao()
                .insert(new AnalyticsEvent(1L, "{\"post\":\"p1\",\"action\":\"view\"}"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> started = new HashMap<>();
        // Drains the queue of started services, keyed by class and action; an intent with no
        // action concatenates as "null".
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            started.put(i.getComponent().getClassName() + " " + i.getAction(), i);
        }
        assertTrue(started.containsKey(ChatService.class.getName() + " null"));
        Intent dispatch = started.get(AnalyticsService.class.getName() + " DISPATCH");
        // The started DISPATCH intent is run by building the service with it, then the test waits
        // until the server holds the stored event.
        Robolectric.buildService(AnalyticsService.class, dispatch).create().startCommand(0, 1);
        settle(() -> has(server.store().analytics, "post", "p1"));
    }

    @Test
    public void logoutClearsSessionAndRebuilds() throws Exception {
        login("u1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.navdrawer_items_list);
        // For a user the fifth drawer item logs out: the session is cleared, the activity finishes
        // and a new MainActivity is started.
        items.getChildAt(4).performClick();
        settle(activity::isFinishing);
        assertFalse(SessionManager.isLoggedIn(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rebuilt screen shows the guest drawer with two items.
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.navdrawer_items_list)).getChildCount());
    }

    @Test
    public void badgeFollowsStats() throws Exception {
        login("u1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = actions(activity.findViewById(R.id.toolbar)).getChildAt(1).findViewById(R.id.action_item_badge);
        // Each refresh fetches stats: the badge shows while u1 has unseen notifications and hides
        // once the store marks them all seen.
        activity.onRefresh();
        settle(() -> badge.getVisibility() == View.VISIBLE);
        for (JSONObject n : server.store().notifications) n.put("seen", true);
        activity.onRefresh();
        settle(() -> badge.getVisibility() == View.GONE);
    }

    /** Scrolling down past the top hides the bars; one step up or the top shows them again. */
    @Test
    public void scrollHideRule() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = feed(activity);
        View header = activity.findViewById(R.id.header);
        // Each pair is the first visible row and whether the header should then be hidden.
        // Starting at row 0: 2 hides, 3 stays hidden, 2 shows, 3 hides again, and 1 shows.
        int[][] steps = {{2, 1}, {3, 1}, {2, 0}, {3, 1}, {1, 0}};
        activity.onScroll(list, 0, 1, 20);
        for (int[] step : steps) {
            activity.onScroll(list, step[0], 1, 20);
            // 400 ms of looper time lets any delayed header move finish before translationY is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals("after row " + step[0], step[1] == 1, header.getTranslationY() < 0);
        }
    }
}
