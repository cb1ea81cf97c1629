package ir.renneno.chizz.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.util.ServerInterceptor;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stub server with the app pointed at it; helpers to log in and wait for the network. */
public abstract class FeedsTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerInterceptor.SETTING, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerInterceptor.SETTING);
        server.stop();
    }

    protected void login(String userId) {
        SessionManager.save(MainApplication.getInstance(), server.store().newToken(userId));
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    public static void settle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static boolean has(java.util.List<JSONObject> records, String field, String value) {
        for (JSONObject r : records) if (value.equals(r.optString(field))) return true;
        return false;
    }

    /** The list's row at index, once it is laid out. */
    public static View row(ListView list, int index) throws Exception {
        settle(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /**
     * Taps a row of the popup menu the screen has just opened and hands its result back while the
     * screen is paused, as the system does.
     */
    public static void pickMenuRow(ActivityController<? extends Activity> screen, int row) {
        IntentForResult menu = shadowOf(screen.get()).getNextStartedActivityForResult();
        PopupMenuActivity popup = Robolectric.buildActivity(PopupMenuActivity.class, menu.intent).setup().get();
        shadowOf((ListView) popup.findViewById(ir.renneno.chizz.android.R.id.items)).performItemClick(row);
        screen.pause();
        shadowOf(screen.get()).receiveResult(menu.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        screen.resume().postResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ViewGroup actions(View toolbar) {
        return (ViewGroup) toolbar.findViewById(ir.renneno.chizz.android.R.id.action_bar_actions);
    }
}
