/*
 * Tests three flows against the stub server: the share sheet built from the package manager's
 * ACTION_SEND handlers, download and playback of a video inside a feed row, and paging of the top
 * feed. Fake resolve infos and a locally stored Post set up the share screen. The video test calls
 * the VideoView's surface and tap callbacks directly. The paging test counts feed requests with an
 * OkHttp interceptor that it adds to the shared client and removes in a finally block.
 */
package ir.renneno.chizz.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Interceptor;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.ui.sharing.ShareActivity;
import ir.renneno.chizz.android.ui.view.PostView;
import ir.renneno.chizz.android.ui.widgets.VideoView;
import ir.renneno.chizz.android.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest extends FeedsTestSupport {

    /** The sheet's own two entries come first, then Telegram, Instagram and the rest. */
    @Test
    public void shareSheetOrderAndReport() throws Exception {
        login("u1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The handlers are registered in the reverse of the order the sheet must show, so the test
        // checks that the sheet sorts them rather than keeping resolve order. Each handler's label
        // is its package name.
        for (String pkg : new String[]{"com.other.app", "com.instagram.android", "org.telegram.messenger"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.nonLocalizedLabel = pkg;
            shadowOf(MainApplication.getInstance().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        Post post = new Post();
        post.setId("p2");
        post.setCaption("صبح شنبه");
        // The database id read after insert is passed as EXTRA_ID, together with the server id p2.
        MainApplication.getInstance().getPostDao().insert(post);
        Intent intent = new Intent(MainApplication.getInstance(), ShareActivity.class)
                .putExtra("ShareActivity.EXTRA_ID", post.getDbId()).putExtra("ShareActivity.POST_ID", "p2");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The sheet's two built-in entries plus the three registered handlers make 5 tiles.
        settle(() -> grid.getChildCount() == 5);
        String[] labels = {activity.getString(R.string.share_other_apps), activity.getString(R.string.share_copy_link),
                "org.telegram.messenger", "com.instagram.android", "com.other.app"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Opening the sheet must send the server a report whose type is share.
        settle(() -> has(server.store().reports, "type", "share"));
        // Index 2 is the first third-party tile. Clicking it must start that handler's package and
        // then finish the sheet.
        grid.getChildAt(2).performClick();
        assertEquals("org.telegram.messenger", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        settle(activity::isFinishing);
    }

    @Test
    public void videoDownloadsAndPlaysOnTap() throws Exception {
        // This test does not log in, so the feed is loaded without a session.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostView post = (PostView) row(MainActivityTest.feed(activity), 0);
        VideoView video = (VideoView) post.findViewById(R.id.video_view);
        // Takes the last TextureView among the VideoView's direct children. If there is none,
        // texture stays null and later calls on it throw.
        TextureView texture = null;
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof TextureView) texture = (TextureView) video.getChildAt(i);
        }
        // Reports a 100 by 100 surface as ready. Until a tap, the play button is shown.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        View play = video.findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The tap starts the download. The wait ends when the progress view is gone while the
        // texture is still fully transparent.
        video.onSingleTap();
        View progress = video.findViewById(R.id.progress);
        // A final copy is needed for the lambda, because texture is reassigned in the loop above.
        TextureView shown = texture;
        settle(() -> progress.getVisibility() == View.GONE && shown.getAlpha() == 0f);
        // The first frame update must make the texture fully opaque.
        video.onSurfaceTextureUpdated(null);
        assertEquals(1f, texture.getAlpha(), 0f);
        boolean downloaded = false;
        // Some file in cache/downloads must hold exactly the server's video1.mp4 bytes. listFiles
        // returns null if the directory is missing, and the loop then throws.
        for (File file : new File(MainApplication.getInstance().getCacheDir(), "downloads").listFiles()) {
            downloaded |= Arrays.equals(server.store().files.get("video1.mp4"), Files.readAllBytes(file.toPath()));
        }
        assertTrue(downloaded);
        // A second tap must bring back the play button.
        video.onSingleTap();
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /** Ten posts a page: the end of the list asks for the next page until the server has no more. */
    @Test
    public void pagingLoadsNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Each copy clones the third fixture post under a new id from x0 to x11, so the feed
            // can reach the 15 rows checked below.
            server.store().posts.add(new JSONObject(server.store().posts.get(2).toString()).put("id", "x" + i));
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records the encoded path of each request. The list is a CopyOnWriteArrayList because
        // OkHttp may call interceptors off the test thread.
        Interceptor recorder = chain -> {
            asked.add(chain.request().httpUrl().encodedPath());
            return chain.proceed(chain.request());
        };
        // This is the shared client's mutable interceptor list, so the recorder is removed in
        // finally to keep it out of later tests.
        List<Interceptor> interceptors = AppUtils.getHttpClient(MainApplication.getInstance()).interceptors();
        interceptors.add(recorder);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = MainActivityTest.feed(activity);
            // The first page holds 10 rows. Selecting the last one, row 9, must fetch the next
            // page and bring the count to 15.
            settle(() -> list.getCount() == 10);
            list.setSelection(9);
            settle(() -> list.getCount() == 15);
            // Selecting the last of 15 rows must not cause a third request. The sleep and looper
            // idle give any such request time to happen before exactly two feed requests are
            // counted.
            list.setSelection(14);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, Collections.frequency(asked, "/v2/posts/feed/top"));
        } finally {
            interceptors.remove(recorder);
        }
    }
}
