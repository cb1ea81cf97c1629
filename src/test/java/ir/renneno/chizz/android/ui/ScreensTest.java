/*
 * Robolectric tests for the notification, profile, comment and add-comment screens, each run after
 * logging in against the stub server. Tests read rendered rows through the row helper and act
 * either by clicking or by posting ActionEvents on the default EventBus. Because requests complete
 * in the background, settle waits until their effects reach the server store or the views.
 * Assertions check both what a screen shows and what the server recorded: seen flags, preferences,
 * reports, votes and new comments.
 */
package ir.renneno.chizz.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends FeedsTestSupport {

    /**
     * Casts the view found by id to TextView. A missing id gives a NullPointerException, and a
     * view of another type gives a ClassCastException.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsListAndMarkSeen() throws Exception {
        login("u1");
        // The controller is kept so the screen can be recreated later in the test.
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = screen.get();
        ListView list = activity.feedFragment.getListView();
        // The expected titles are the fixture's two notifications, in the order the list shows
        // them.
        assertEquals("رضا نظر داد: عالیه!", text(row(list, 0), R.id.title));
        assertEquals("رضا پست شما را پسندید", text(row(list, 1), R.id.title));
        // Opening the list must mark both notifications seen on the server and then store 0 under
        // unseen_notification. The -1 default means an absent key never satisfies the wait.
        settle(() -> server.store().notifications.get(0).optBoolean("seen") && server.store().notifications.get(1).optBoolean("seen"));
        settle(() -> AppUtils.getPreferences(activity).getInt("unseen_notification", -1) == 0);
        // Rotated: the old screen leaves the bus, the new one refreshes its restored feed.
        screen.recreate().get().refreshFeed();
        // activity still refers to the first instance, so this checks that the instance replaced
        // by recreate() was unregistered.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void profileShowsUserAndPostsAndReports() throws Exception {
        login("u2");
        // The extra names the user whose profile is shown, here u1, viewed while logged in as u2.
        Intent intent = new Intent(MainApplication.getInstance(), ProfileActivity.class).putExtra("profileActivity.user_id", "u1");
        // The first instance is only created, not started, and must report that it cannot scroll
        // up. A second, fully set-up instance is used for the rest of the test.
        assertFalse(Robolectric.buildActivity(ProfileActivity.class, intent).create().get().canChildScrollUp());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TextView fullName = (TextView) activity.findViewById(R.id.full_name);
        // The full name is filled from a server response, so the test waits for it instead of
        // asserting at once.
        settle(() -> "سارا رضایی".contentEquals(fullName.getText()));
        assertEquals("sara", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        // The pager opens on index 2. Its current fragment is then waited for until its view
        // exists.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        settle(() -> activity.getCurrentFragment() != null && activity.getCurrentFragment().getView() != null);
        ListFragment posts = activity.getCurrentFragment();
        // That fragment's list must fill with the user's two posts. The first row's caption is
        // then compared with the fixture's.
        settle(() -> posts.getListAdapter().getCount() == 2);
        assertEquals("گربه و توپ", text(row(posts.getListView(), 0), R.id.caption));
        // The profile menu's event with MENU_REPORT must leave a report on the server whose user
        // is u1.
        EventBus.getDefault().post(new ActionEvent("profile_more_menu", ProfileActivity.MENU_REPORT));
        settle(() -> has(server.store().reports, "user", "u1"));
    }

    @Test
    public void commentsLoadSortVoteAndNew() throws Exception {
        login("u1");
        Intent intent = new Intent(MainApplication.getInstance(), CommentActivity.class).putExtra("CommentActivity.EXTRA_POST_ID", "p1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.commentList;
        // Comments for p1 load asynchronously, and the fixture has two of them.
        settle(() -> list.getCount() == 2);
        assertEquals("@reza ممنون", text(row(list, 0), R.id.body));
        EventBus.getDefault().post(new ActionEvent("p1", 4343));
        // Clicking the second row opens the selection toolbar. Its first action must raise that
        // row's like count to 1 and record a vote on c1.
        list.performItemClick(row(list, 1), 1, 1);
        actions(activity.findViewById(R.id.select_toolbar)).getChildAt(0).performClick();
        settle(() -> AppUtils.formatCount("1").toString().equals(text(row(list, 1), R.id.like_count)));
        settle(() -> has(server.store().votes, "comment", "c1"));
        // After the 3434 event, the other comment must become the first row.
        EventBus.getDefault().post(new ActionEvent("p1", 3434));
        settle(() -> "عالیه!".equals(text(row(list, 0), R.id.body)));

        // Sending new text must add a third row and store the comment on the server.
        activity.commentInput.setText("نظر تازه");
        activity.findViewById(R.id.send_button).performClick();
        settle(() -> list.getCount() == 3);
        assertTrue(has(server.store().comments, "body", "نظر تازه"));
    }

    @Test
    public void replyCarriesMention() throws Exception {
        login("u1");
        Intent intent = new Intent(MainApplication.getInstance(), CommentActivity.class).putExtra("CommentActivity.EXTRA_POST_ID", "p1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.commentList;
        settle(() -> list.getCount() == 2);
        list.performItemClick(row(list, 1), 1, 1);
        // Selecting the second comment and pressing the toolbar's second action starts another
        // activity. Its intent is replayed into a real AddCommentActivity.
        actions(activity.findViewById(R.id.select_toolbar)).getChildAt(1).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();

        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, reply).setup().get();
        EditText input = (EditText) add.findViewById(R.id.comment_edit_text);
        // The field starts with a mention prefix for the selected comment's author.
        assertEquals("@reza: ", input.getText().toString());
        // The prefix is 7 characters, and 154 more make 161, which the screen must reject with the
        // too-long toast. Idling the main looper lets the toast be shown before it is read.
        input.append(new String(new char[154]).replace('\0', 'a'));
        add.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.bad_comment_too_long), ShadowToast.getTextOfLatestToast());
        // After the reset, a short reply must finish the screen with RESULT_OK. The server's third
        // comment, at index 2, carries the full text and c1 as its parent.
        input.setText("@reza: ");
        input.append("سلام");
        add.findViewById(R.id.send_button).performClick();
        settle(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONObject sent = server.store().comments.get(2);
        assertEquals("@reza: سلام", sent.getString("body"));
        assertEquals("c1", sent.getString("parent"));
    }
}
