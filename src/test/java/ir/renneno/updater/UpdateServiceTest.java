/*
 * Runs UpdateService's actions under Robolectric against a StubServer, then checks the cached
 * update.apk, the posted notifications, the started activities and the booleans the service
 * reports to its static listener. One test follows the download, the MD5 check, the notification,
 * the skipped repeat check and the install intent. The other makes the advertised MD5 wrong.
 */
package ir.renneno.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import ir.renneno.chizz.server.Store;
import ir.renneno.chizz.server.StubServer;
import ir.renneno.updater.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private StubServer server;
    /**
     * Every value the service passes to its listener, in order; tests read only the last one, so
     * reports from earlier runs in the same test don't matter.
     */
    private final List<Boolean> told = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File apk = new File(app.getCacheDir(), "update.apk");

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before any service runs and cleared in tearDown, so the URL of this test's stopped
        // server cannot reach a later test.
        System.setProperty("chizz.server", server.baseUrl());
        UpdateService.setListener(told::add);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("chizz.server");
        server.stop();
        // FileProvider keeps each authority's roots in a static cache, which outlives this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void run(UpdateAction action) {
        // Calls onHandleIntent directly on the test thread, so the action finishes before run
        // returns; idling the main looper then runs whatever the service posted there before the
        // assertions look.
        Robolectric.buildService(UpdateService.class).create().get().onHandleIntent(action.createIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void checkDownloadsVerifiesNotifiesThenWaitsAndAppliesUpdate() {
        run(UpdateAction.CHECK_FOR_UPDATE);
        assertEquals(Store.md5(server.store().files.get("chizz-59.apk")), Md5Utils.computeMd5(apk));
        assertEquals(1, notifications());
        assertEquals(Boolean.TRUE, told.get(told.size() - 1));

        // Within 19 hours of the last success the server isn't asked again.
        apk.delete();
        run(UpdateAction.CHECK_FOR_UPDATE);
        assertFalse(apk.exists());

        // Wiping the updater preferences drops the record of the last success, so the next check
        // asks the server again; commit finishes the write before that check starts.
        app.getSharedPreferences("updater", Context.MODE_PRIVATE).edit().clear().commit();
        run(UpdateAction.CHECK_FOR_UPDATE);
        run(UpdateAction.APPLY_UPDATE);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void wrongMd5DeletesTheDownload() throws Exception {
        // Replaces the MD5 that the first published update advertises, so the downloaded bytes can
        // no longer match it.
        server.store().updates.get(0).put("md5", "0123456789abcdef0123456789abcdef");
        run(UpdateAction.CHECK_FOR_UPDATE);
        assertFalse(apk.exists());
        assertEquals(0, notifications());
        assertEquals(Boolean.FALSE, told.get(told.size() - 1));
    }
}
