/*
 * Tests the post rows of MainActivity's feed against the stub server that FeedsTestSupport
 * provides. It covers liking with an immediate count change and a later rollback, the items the
 * overflow menu offers, deleting and reporting through that menu, and binding a row to a different
 * post. post() builds the activity that menu() inspects, so within a test post() must run before
 * menu(). A menu choice is simulated by posting an ActionEvent on the default EventBus with the
 * tag that the menu's intent carried.
 */
package ir.renneno.chizz.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.ui.view.PostView;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest extends FeedsTestSupport {
    /**
     * Assigned by post(). menu() reads started intents from this instance, so it holds the
     * previous activity until post() runs again.
     */
    private MainActivity activity;

    /** The hot feed's rows: p1 (sara's, liked by reza), p2 (reza's), p3. */
    private PostView post(int index) throws Exception {
        // setup() takes the activity through create, start and resume before the row is read from
        // the feed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (PostView) row(MainActivityTest.feed(activity), index);
    }

    /** Opens the post's menu and returns the item ids it offers; the tag goes to tag[0]. */
    private List<Integer> menu(PostView view, String[] tag) throws Exception {
        view.findViewById(R.id.more_button).performClick();
        // The menu is a separately started activity, so this waits for its intent to appear before
        // taking it.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        // Handed back so the test can post an ActionEvent with the same tag as the chosen item.
        tag[0] = menu.getStringExtra("tag");
        return menu.getIntegerArrayListExtra("results");
    }

    @Test
    public void likeUpdatesCountAndServerAndRevertsOnRefusal() throws Exception {
        login("u1");
        PostView view = post(0);
        TextView count = (TextView) view.findViewById(R.id.like_count);
        // Expectations go through formatCount, so they match whatever formatting the row applies.
        // The first post starts at one like.
        assertEquals(AppUtils.formatCount("1").toString(), count.getText().toString());
        // The count becomes 2 right after the click, before any answer. The settle then waits for
        // the server's vote list to reach two entries.
        view.findViewById(R.id.like_button).performClick();
        assertEquals(AppUtils.formatCount("2").toString(), count.getText().toString());
        settle(() -> server.store().votes.size() == 2);

        // With the stored tokens cleared, the server no longer knows this session, so the next
        // vote request is refused. The count drops to 1 at once, returns to 2 when the refusal
        // arrives, and the server still holds two votes.
        server.store().tokens.clear();
        view.findViewById(R.id.like_button).performClick();
        assertEquals(AppUtils.formatCount("1").toString(), count.getText().toString());
        settle(() -> AppUtils.formatCount("2").toString().equals(count.getText().toString()));
        assertEquals(2, server.store().votes.size());
    }

    @Test
    public void deleteOfferedOnlyOnOwnPostAndRemovesIt() throws Exception {
        login("u2");
        String[] tag = new String[1];
        // Logged in as u2, another user's post must not offer item 32789, but u2's own post in the
        // second row must.
        assertFalse(menu(post(0), tag).contains(32789));
        PostView own = (PostView) row(MainActivityTest.feed(activity), 1);
        assertTrue(menu(own, tag).contains(32789));
        // Choosing 32789 opens a confirm dialog. Its positive button must hide the row and remove
        // p2 from the server's store.
        EventBus.getDefault().post(new ActionEvent(tag[0], 32789));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle(() -> own.getVisibility() == View.GONE);
        assertFalse(has(server.store().posts, "id", "p2"));
    }

    /** A row bound again to a post with no label and no author: the label goes, the menu only reports. */
    @Test
    public void reboundRowDropsTheLabelAndAnAuthorlessPostOffersOnlyReport() throws Exception {
        login("u1");
        PostView view = post(0);
        // The first post shows a label. Binding the same view to a post that has only an id and
        // video fields must hide the label rather than keep it from the previous post.
        View label = view.findViewById(R.id.label);
        assertEquals(View.VISIBLE, label.getVisibility());
        Post bare = new Post();
        bare.setId("x1");
        bare.setVideoUrl(server.url("/files/video3.mp4"));
        bare.setVideoWidth(480);
        bare.setVideoHeight(480);
        view.bind(bare, activity);
        assertEquals(View.GONE, label.getVisibility());
        // For a post with no author, the menu offers exactly one item, 31333.
        assertEquals(Collections.singletonList(31333), menu(view, new String[1]));
    }

    @Test
    public void reportSends() throws Exception {
        login("u2");
        String[] tag = new String[1];
        // u2 is offered 31333 on another user's post. Choosing it must leave a report for p1 in
        // the server's store.
        assertTrue(menu(post(0), tag).contains(31333));
        EventBus.getDefault().post(new ActionEvent(tag[0], 31333));
        settle(() -> has(server.store().reports, "post", "p1"));
    }
}
