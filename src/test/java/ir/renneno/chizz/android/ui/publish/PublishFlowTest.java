/*
 * Robolectric tests walk the publish path: the album picker lists albums from a fake media
 * provider, picking an image opens a crop screen whose result opens PublishActivity, and
 * PublishActivity checks the media and caption, then uploads. Tests that upload start a local
 * StubServer, point the app at it through the "chizz.server" system property, and save a session
 * token for user "u1". The @After method clears that property and stops the server so no later
 * test reaches a stopped address. Video tests drive the converter's outcome by posting a
 * VideoConvertEvent on the default EventBus.
 */
package ir.renneno.chizz.android.ui.publish;

import static ir.renneno.chizz.android.ui.meme.MemeFlowTest.await;
import static ir.renneno.chizz.android.ui.meme.MemeFlowTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.FeedsTestSupport;
import ir.renneno.chizz.android.ui.MainActivity;
import ir.renneno.chizz.android.ui.MainActivityTest;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishFlowTest {

    /**
     * Stays null in tests that never call startServerAndLogIn, which is why stop() checks it.
     */
    private StubServer server;

    /** MediaStore with image albums Camera (2) and Screens (1) and video album Movies (1). */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Ignores the selection, its arguments and the sort order, and answers the video row for
         * any URI other than the external images URI. Rows are positional (a path, a bucket
         * number, an album name), so they only line up with a three-column projection in that
         * order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            boolean images = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Images get three rows, Camera twice under bucket 1 and Screens once under bucket 2,
            // so the picker shows "Camera (2)" and "Screens (1)".
            cursor.addRow(images ? new Object[] {"/a.jpg", 1, "Camera"} : new Object[] {"/v.mp4", 3, "Movies"});
            if (images) {
                cursor.addRow(new Object[] {"/b.jpg", 1, "Camera"});
                cursor.addRow(new Object[] {"/s.png", 2, "Screens"});
            }
            return cursor;
        }
    }

    @After
    public void stop() {
        System.clearProperty("chizz.server");
        if (server != null) server.stop();
    }

    /**
     * Port 0 lets the stub take any free port, so the base URL is read only after it has started.
     */
    private void startServerAndLogIn() throws Exception {
        server = StubServer.start(0);
        System.setProperty("chizz.server", server.baseUrl());
        // The saved token belongs to "u1", so uploads are stored under that user, as the upload
        // test asserts.
        SessionManager.save(RuntimeEnvironment.getApplication(), server.store().newToken("u1"));
    }

    /**
     * Walks the tree depth first and appends the text of each TextView in visit order, so an album
     * row's label lands in the list in on-screen order.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Idling the main looper first lets pending loads and layout finish, so the list has children
     * before they are read. A screen with a pager is read through the pager's first child, and any
     * other screen through its recyclerview id.
     */
    private static RecyclerView list(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pager = activity.findViewById(R.id.pager);
        return (RecyclerView) (pager == null ? activity.findViewById(R.id.recyclerview)
                : ((ViewGroup) pager).getChildAt(0));
    }

    @Test
    public void albumPickerListsTheAlbumsOfTheAskedType() {
        // Registers the fake provider under the "media" authority that MediaStore URIs use.
        Robolectric.setupContentProvider(Media.class, "media");
        // With this integer type extra the picker queries the video list, so only the Movies album
        // shows.
        Activity videos = Robolectric.buildActivity(AlbumPickerActivity.class,
                new Intent().putExtra("type", 7)).setup().get();
        assertEquals("[Movies (1)]", texts(list(videos), new ArrayList<>()).toString());
        Activity photos = Robolectric.setupActivity(AlbumPickerActivity.class);
        RecyclerView albums = list(photos);
        assertEquals("[Camera (2), Screens (1)]", texts(albums, new ArrayList<>()).toString());
        // Child 1 is Screens, so the started picker gets bucket 2 and the "image" type.
        albums.getChildAt(1).performClick();
        Intent open = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("bucket_id", 0));
        assertEquals("image", open.getStringExtra("type"));
    }

    @Test
    public void pickedImageIsCroppedThenPublished() {
        Robolectric.setupContentProvider(Media.class, "media");
        // Loads the repository from the fake provider before the picker is built. Bucket 1 then
        // holds /a.jpg and /b.jpg, so child 1 is /b.jpg.
        MediaRepository.load(RuntimeEnvironment.getApplication());
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                new Intent().putExtra("bucket_id", 1).putExtra("type", "image")).setup().get();
        list(picker).getChildAt(1).performClick();
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File("/b.jpg")), crop.getData());
        assertEquals(2, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));

        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Hands the crop result back with the same output URI. The picker then starts
        // PublishActivity with that file's path and finishes itself.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(output.getPath(), publish.getStringExtra("path"));
        assertEquals("image", publish.getStringExtra("type"));
        assertTrue(picker.isFinishing());
    }

    /**
     * setup() runs create, start and resume, so the caption is typed into a screen that is already
     * showing.
     */
    private static ActivityController<PublishActivity> publishing(Intent intent, String caption) {
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        ((MaterialEditText) controller.get().findViewById(R.id.caption)).getEditText().setText(caption);
        return controller;
    }

    private static PublishActivity publish(Intent intent, String caption) {
        return publishing(intent, caption).get();
    }

    /**
     * image() writes an image file of the given size, and its path goes to the screen as the
     * "path" extra.
     */
    private static Intent imageIntent(int width, int height) throws Exception {
        return new Intent().putExtra("type", "image").putExtra("path", image(width, height).getPath());
    }

    @Test
    public void tooSmallImageAndTooLongCaptionAreRefused() throws Exception {
        // A 100 by 300 image is refused as soon as the screen opens. It shows a toast and finishes
        // without any send click, and the looper must idle before the toast can be read.
        Activity small = publish(imageIntent(100, 300), "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(small.getString(R.string.validator_media_small), ShadowToast.getTextOfLatestToast());
        assertTrue(small.isFinishing());

        // A caption of 201 characters is refused on send with a toast, and no progress dialog
        // opens.
        PublishActivity good = publish(imageIntent(400, 300), new String(new char[201]).replace('\0', 'a'));
        good.findViewById(R.id.send_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(good.getString(R.string.validator_caption_long), ShadowToast.getTextOfLatestToast());
        assertNull(good.progressDialog);
    }

    @Test
    public void imageWithCaptionIsUploadedWithWatermarkAndShowsInFreshFeed() throws Exception {
        startServerAndLogIn();
        final PublishActivity activity = publish(imageIntent(400, 300), "hello");
        // Choosing the right watermark shows its selection cover and hides the left one, and the
        // stored post records "right".
        activity.findViewById(R.id.right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_selection_cover).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.left_selection_cover).getVisibility());
        activity.findViewById(R.id.send_button).performClick();
        // Polls until the screen finishes, which happens once the upload has gone through.
        await(activity::isFinishing);
        JSONObject post = server.store().posts.get(0);
        assertEquals("right", post.getString("watermark"));
        assertEquals("image", post.getString("type"));
        assertEquals("u1", post.getString("user"));

        // The URL's host is not the stub's address. The request only reaches the stub through the
        // app's HTTP client and the server address set in the system property.
        Request fresh = new Request.Builder().url("https://api.example/v2/posts/feed/fresh")
                .post(RequestBody.create(MediaTypes.JSON, "{\"page\":0}")).build();
        String feed = AppUtils.getHttpClient(activity).newCall(fresh).execute().body().string();
        assertEquals("hello", new JSONObject(feed).getJSONArray("posts").getJSONObject(0).getString("caption"));
    }

    @Test
    public void convertFinishedStartsUploadAndFailedShowsErrorAndDeletesOutput() throws Exception {
        startServerAndLogIn();
        // The input path points at no file, and the output sits in the app's cache directory, so
        // the test can create and check it.
        VideoConverter.ConvertParams params = new VideoConverter.ConvertParams();
        params.inputPath = "/missing.mp4";
        params.outputPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4").getPath();
        Intent intent = new Intent().putExtra("type", "video").putExtra("path", "/missing.mp4").putExtra("params", params);
        final File output = new File(params.outputPath);

        ActivityController<PublishActivity> controller = publishing(intent, "clip");
        final PublishActivity uploading = controller.get();
        // Stands in for a converted file. Its removal after upload is asserted below.
        new FileOutputStream(output).write(new byte[] {1, 2, 3});
        // Mirrors the state during conversion, when a progress dialog is showing. The rotated case
        // below checks that the upload also runs without one.
        uploading.progressDialog = ir.renneno.chizz.android.ui.dialog.LoadingDialog.show(uploading, "", "");
        EventBus.getDefault().post(new VideoConvertEvent(false));
        await(uploading::isFinishing);
        assertEquals("video", server.store().posts.get(0).getString("type"));
        assertFalse(output.exists());
        // Takes the first screen through pause, stop and destroy before the feed screen is built.
        controller.pause().stop().destroy();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("clip", MainActivityTest.caption(FeedsTestSupport.row(MainActivityTest.feed(launcher), 0)));

        // Rotated while converting: the new screen has no dialog and still uploads.
        ActivityController<PublishActivity> rotated = publishing(intent, "clip").recreate();
        new FileOutputStream(output).write(new byte[] {1, 2, 3});
        EventBus.getDefault().post(new VideoConvertEvent(false));
        await(rotated.get()::isFinishing);

        // Sending with a missing input makes the conversion fail. The output file is deleted, an
        // error dialog with that title appears, and the progress dialog is cleared.
        PublishActivity failing = publish(intent, "clip");
        new FileOutputStream(output).write(new byte[] {1, 2, 3});
        failing.findViewById(R.id.send_button).performClick();
        await(() -> !output.exists());
        // The dialog comes up asynchronously, so the test waits for its title view before reading
        // it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        assertEquals("مشکل در تبدیل ویدیو", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_title)).getText().toString());
        assertNull(failing.progressDialog);
    }
}
