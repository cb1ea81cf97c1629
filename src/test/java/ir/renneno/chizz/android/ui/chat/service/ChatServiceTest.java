/*
 * Each test starts a fresh StubServer, points the app at it through the chizz.server system
 * property, and authenticates a second Socket.IO client as u2. Every message the server pushes to
 * that client goes into pushed. The app side is then driven through ChatService, ChatActivity and
 * MainActivity, and results are read from their adapters, views and
 * UnreadCountEvent.getLastCount(). waitFor polls a condition and drains the main looper between
 * checks. tearDown destroys the opened screens, unregisters the service and clears the session, so
 * nothing carries into the next test.
 */
package ir.renneno.chizz.android.ui.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.ChatMessage;
import ir.renneno.chizz.android.ui.MainActivity;
import ir.renneno.chizz.android.ui.chat.ChatActivity;
import ir.renneno.chizz.android.ui.chat.ChatListFragment;
import ir.renneno.chizz.android.ui.chat.MessageAdapter;
import ir.renneno.chizz.android.ui.chat.event.LoginSuccessEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountEvent;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.server.StubServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Two users chat: u1 through the app (ChatService, ChatActivity), u2 through a plain socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private StubServer server;
    private ChatService service;
    private Socket other;
    /**
     * Filled from the socket's own thread, in arrival order. An empty queue at the end of a test
     * means no unexpected message was pushed.
     */
    private final BlockingQueue<JSONObject> pushed = new LinkedBlockingQueue<>();
    /**
     * Controllers opened through openLauncher and openChat, so that tearDown can destroy them in
     * the order they were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        new UnreadCountEvent(0);
        server = StubServer.start(0);
        System.setProperty("chizz.server", server.baseUrl());
        other = IO.socket(URI.create(server.chatUrl()));
        other.on("message", args -> pushed.add((JSONObject) args[0]));
        other.connect();
        // Authenticates u2 with a freshly issued token. rpc fails the test if the server answers
        // with an error.
        rpc(other, "authenticate", "{token:'" + server.store().newToken("u2") + "'}");
    }

    @After
    public void tearDown() {
        // Each screen is taken through pause, stop and destroy before the service, socket and
        // server are released.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Guarded because a test may already have destroyed the service, which removes it from the
        // bus.
        if (service != null && EventBus.getDefault().isRegistered(service)) EventBus.getDefault().unregister(service);
        other.close();
        server.stop();
        SessionManager.clear(MainApplication.getInstance());
    }

    /** Emits one call and answers its result (fails on an error). */
    private static JSONObject rpc(Socket socket, String method, String params) throws Exception {
        // The Ack runs on the socket's thread, and the queue hands its arguments to the test
        // thread.
        BlockingQueue<Object[]> answer = new LinkedBlockingQueue<>();
        socket.emit(method, new Object[]{new JSONObject(params)}, (Ack) answer::add);
        // Waits up to 10 seconds. On timeout poll returns null, and reading args throws. args[0]
        // is the error slot, so JSONObject.NULL means success and args[1] is the result.
        Object[] args = answer.poll(10, TimeUnit.SECONDS);
        assertEquals(JSONObject.NULL, args[0]);
        return (JSONObject) args[1];
    }

    private void startService(boolean loggedIn) {
        // The token is saved before the service is created, so a logged-in start finds the session
        // at once. With false, no session exists.
        if (loggedIn) SessionManager.save(MainApplication.getInstance(), server.store().newToken("u1"));
        service = Robolectric.buildService(ChatService.class).create().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds. Conditions that call rpc can each block for up to 10 seconds
        // on the socket, which counts toward it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private MainActivity openLauncher() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    private ChatActivity openChat(String peerId) {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("EXTRA_USER_ID", peerId)).setup();
        screens.add(screen);
        return screen.get();
    }

    private static List<String> shown(ChatActivity activity) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Reads bodies from the adapter's list, not from laid-out views, so messages scrolled out
        // of sight still count.
        for (ChatMessage m : ((MessageAdapter) list.getAdapter()).getMessages()) texts.add(m.getBody());
        return texts;
    }

    private static void type(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        // Nothing is idled here, so callers drain the looper before reading a toast.
        activity.findViewById(R.id.send_button).performClick();
    }

    private void send(String text) throws Exception {
        // u2 sends text to u1, and rpc waits for the server's acknowledgement.
        rpc(other, "sendMessage", "{peer:{id:'u1',type:'user'},body:{type:'text',text:'" + text + "'}}");
    }

    @Test
    public void messagesGoBothWaysBetweenTheAppAndTheOtherUser() throws Exception {
        startService(true);
        ChatActivity chat = openChat("u2");
        type(chat, "salam");
        // u1's text typed into the chat must reach u2 over the socket with u1 as the sender.
        JSONObject message = pushed.poll(15, TimeUnit.SECONDS);
        assertEquals("u1", message.getString("sender"));
        assertEquals("salam", message.getJSONObject("body").getString("text"));

        send("salam, khubi?");
        // u2's reply must appear after u1's own message in the chat's list.
        waitFor(() -> shown(chat).size() == 2);
        assertEquals("[salam, salam, khubi?]", shown(chat).toString());
    }

    @Test
    public void openingAChatLoadsItsHistoryOldestFirstAndMarksItRead() throws Exception {
        // Both messages are sent before u1's service exists, so the service must report an unread
        // count of 2 after it starts.
        send("one");
        send("two");
        startService(true);
        waitFor(() -> UnreadCountEvent.getLastCount() == 2);
        ChatActivity chat = openChat("u2");
        // Opening the chat must load both messages oldest first, bring the count to 0, and mark
        // the first stored message read.
        waitFor(() -> shown(chat).size() == 2);
        assertEquals("[one, two]", shown(chat).toString());
        waitFor(() -> UnreadCountEvent.getLastCount() == 0);
        assertTrue(server.store().chatMessages.get(0).getBoolean("read"));
    }

    @Test
    public void aLoggedOutServiceConnectsOnlyAfterLogin() throws Exception {
        startService(false);
        // Without a session the service still registers on the bus but creates no rpcClient.
        waitFor(() -> EventBus.getDefault().isRegistered(service));
        assertNull(service.rpcClient);

        // A message sent before login must be counted once a token is saved and LoginSuccessEvent
        // is posted.
        send("are you there?");
        SessionManager.save(MainApplication.getInstance(), server.store().newToken("u1"));
        EventBus.getDefault().post(new LoginSuccessEvent());
        waitFor(() -> UnreadCountEvent.getLastCount() == 1);
    }

    @Test
    public void aDestroyedServiceLetsGoOfTheBusAndTheSocket() throws Exception {
        startService(true);
        // Online status is asked through u2's socket. After onDestroy, the service must leave the
        // bus and the server must see u1 go offline.
        waitFor(() -> online("u1"));
        service.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(service));
        waitFor(() -> !online("u1"));
    }

    @Test
    public void emptyAndTooLongMessagesAreRefusedWithTheirToasts() throws Exception {
        startService(true);
        ChatActivity chat = openChat("u2");
        // An empty message and a 2001-character message must each produce their own toast and send
        // nothing.
        type(chat, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("همینطوری خالی خالی که نمی‌شه.", ShadowToast.getTextOfLatestToast());
        type(chat, new String(new char[2001]).replace('\0', 'a'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("طول پیام نباید بیشتر از ۲۰۰۰ حرف باشد.", ShadowToast.getTextOfLatestToast());
        // 2000 characters are accepted. The server must then hold exactly one message, and nothing
        // else may have been pushed, so the two refused messages never reached it.
        type(chat, new String(new char[2000]).replace('\0', 'a'));
        assertEquals(2000, pushed.poll(15, TimeUnit.SECONDS).getJSONObject("body").getString("text").length());
        assertEquals(1, server.store().chatMessages.size());
        assertFalse(pushed.iterator().hasNext());
    }

    private static View indicator(MainActivity main) {
        // The dot is inside the custom view of the first tab.
        return ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getCustomView().findViewById(R.id.indicator);
    }

    /** The dot shows a new message, and goes once it is read while the launcher is paused. */
    @Test
    public void theUnreadCountReachesTheLaunchersChatsTab() throws Exception {
        startService(true);
        MainActivity main = openLauncher();
        View indicator = indicator(main);
        assertEquals(View.GONE, indicator.getVisibility());
        send("salam");
        waitFor(() -> indicator.getVisibility() == View.VISIBLE);

        // The first screen opened in this test is the launcher. Pausing it before opening the chat
        // makes the zero count arrive while it is paused, and after resume the dot must be hidden.
        ActivityController<?> launcher = screens.get(0).pause();
        openChat("u2");
        waitFor(() -> UnreadCountEvent.getLastCount() == 0);
        launcher.resume();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    private boolean online(String userId) throws Exception {
        return rpc(other, "onlineStatus", "{peer:{id:'" + userId + "',type:'user'}}").getBoolean("online");
    }

    @Test
    public void logoutTakesTheUserOfflineAndClearsTheChatsDot() throws Exception {
        send("salam");
        startService(true);
        // The message is sent before the service starts, so the wait is for a count of 1 with u1
        // online.
        waitFor(() -> UnreadCountEvent.getLastCount() == 1 && online("u1"));
        MainActivity main = openLauncher();
        ((ViewGroup) main.findViewById(R.id.navdrawer_items_list)).getChildAt(4).performClick();
        // Clicking the fifth drawer item and advancing the looper's clock by 300 ms must finish
        // the launcher and take u1 offline. A newly opened launcher must then show no dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(main::isFinishing);
        waitFor(() -> !online("u1"));
        assertEquals(View.GONE, indicator(openLauncher()).getVisibility());
    }

    @Test
    public void theChatsTabListsConversationsAndOpensOne() throws Exception {
        send("salam");
        startService(true);
        MainActivity main = openLauncher();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        // Finds the chat list among the fragment manager's fragments. If none is found, list stays
        // null and the wait below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFragment) list = ((ChatListFragment) f).getListView();
        }
        ListView rows = list;
        // getView with a null convertView builds a fresh row from the adapter, independent of
        // layout. The wait ends when one conversation shows the peer's display name.
        waitFor(() -> rows.getAdapter().getCount() == 1
                && "رضا احمدی".equals(text(rows.getAdapter().getView(0, null, rows), R.id.peer_name)));
        View row = rows.getAdapter().getView(0, null, rows);
        // The row must show the last message and an unread count of 1. Clicking it must start
        // ChatActivity for u2.
        assertEquals("salam", text(row, R.id.last_message));
        assertEquals("1", text(row, R.id.unread_count));
        rows.performItemClick(row, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u2", started.getStringExtra("EXTRA_USER_ID"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
