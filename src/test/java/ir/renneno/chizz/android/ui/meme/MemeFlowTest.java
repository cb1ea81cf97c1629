/*
 * Tests the meme flow: picking a meme from the server's list, stepping through a meme's samples,
 * and drawing captions onto an image before it goes to the publish screen. NATIVE graphics mode
 * gives real bitmap pixels and text paint sizes, which the pixel and font-size checks rely on.
 * await polls a condition while draining the main looper. image writes a solid blue PNG into the
 * cache dir. Both helpers are public static, so code outside this class can use them. Only the
 * list test needs a server, and it starts and stops its own.
 */
package ir.renneno.chizz.android.ui.meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.publish.PublishActivity;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;
import ir.renneno.chizz.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeFlowTest {

    /**
     * A meme with two samples. The sample screen must show their captions in this order.
     */
    static final String MEME = "{\"name\":\"Cat\",\"description\":\"d\",\"image\":\"x\",\"samples\":["
            + "{\"caption\":\"first\",\"image\":\"file:///a.png\"},{\"caption\":\"second\",\"image\":\"file:///b.png\"}]}";

    /**
     * Makes up to 300 checks 20 ms apart, about 6 seconds in all, then checks once more so that a
     * timeout fails the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** A solid blue PNG of the given size in the cache dir. */
    public static Uri image(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Always the same file name, so each call overwrites the previous image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved pixels stay pure blue.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void listShowsServerMemesAndPickOpensDescription() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("chizz.server", server.baseUrl());
        try {
            final MemeSelectActivity select = Robolectric.setupActivity(MemeSelectActivity.class);
            final RecyclerView grid = (RecyclerView) select.findViewById(R.id.recyclerview);
            // The server's two memes must appear as two grid children. The second child's name
            // must match store entry 1.
            await(() -> grid.getChildCount() == 2);
            TextView name = (TextView) grid.getChildAt(1).findViewById(R.id.name);
            assertEquals(server.store().memes.get(1).getString("name"), name.getText().toString());
            grid.getChildAt(1).performClick();
            await(() -> shadowOf(select).peekNextStartedActivity() != null);
            Intent intent = shadowOf(select).getNextStartedActivity();
            assertEquals(MemeDescriptionActivity.class.getName(), intent.getComponent().getClassName());
            // The picked meme's image must be saved to a non-empty local file whose path is the
            // intent's data.
            assertTrue(new File(intent.getData().getPath()).length() > 0);

            Activity description = Robolectric.buildActivity(MemeDescriptionActivity.class, intent).setup().get();
            assertEquals(name.getText(), ((TextView) description.findViewById(R.id.name)).getText());
        } finally {
            // Clears the property and stops the server even when an assertion fails.
            System.clearProperty("chizz.server");
            server.stop();
        }
    }

    @Test
    public void sampleScreenStepsToTheLastSampleThenOpensTheEditor() throws Exception {
        // An 8 by 8 image as the data, with the two-sample meme JSON as an extra.
        Intent intent = new Intent().setData(image(8, 8)).putExtra("meme", MEME);
        MemeSampleActivity activity = Robolectric.buildActivity(MemeSampleActivity.class, intent).setup().get();
        TextView caption = (TextView) activity.findViewById(R.id.caption);
        TextView next = (TextView) activity.findViewById(R.id.next_sample);
        assertEquals("first", caption.getText().toString());
        next.performClick();
        assertEquals("second", caption.getText().toString());
        // On the last sample, the next button shows the done text. Pressing it again must start
        // the next screen with the same image URI, set RESULT_OK and finish.
        assertEquals(activity.getString(R.string.meme_sample_activity_done), next.getText().toString());
        next.performClick();
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsAreDrawnSavedAndHandedToPublish() throws Exception {
        // The source is 100 by 50. The saved image checked below is 512 by 256, which keeps the
        // 2:1 ratio at a width of 512.
        MemeCreateActivity activity = Robolectric.buildActivity(MemeCreateActivity.class,
                new Intent().setData(image(100, 50))).setup().get();
        ((MaterialEditText) activity.findViewById(R.id.top_text)).getEditText().setText("WWWW");
        activity.findViewById(R.id.send_button).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("image", publish.getStringExtra("type"));
        Bitmap saved = BitmapFactory.decodeFile(publish.getStringExtra("path"));
        assertEquals(512, saved.getWidth());
        assertEquals(256, saved.getHeight());
        // Counts pure white pixels in the top 40 rows, where the top caption goes. More than 20
        // show that "WWWW" was drawn.
        int white = 0;
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 40; y++) {
                white += saved.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 20);
        // A pixel near the left edge at mid-height must still be the source's blue, so the caption
        // does not cover the whole image.
        assertEquals(Color.BLUE, saved.getPixel(5, 128));
    }

    @Test
    public void captionFontShrinksWithLineCount() throws Exception {
        MemeCreateActivity activity = Robolectric.buildActivity(MemeCreateActivity.class,
                new Intent().setData(image(100, 50))).setup().get();
        // Reads the activity's private textPaint field by reflection.
        Field field = MemeCreateActivity.class.getDeclaredField("textPaint");
        field.setAccessible(true);
        TextView bottom = ((MaterialEditText) activity.findViewById(R.id.bottom_text)).getEditText();
        String[] texts = {"a", "a\nb", "a\nb\nc", "a\nb\nc\nd", "a\nb\nc\nd\ne\nf\ng"};
        // Going from one line to four, the size drops by 2 per line, from 22 to 16. Seven lines
        // give 14, not the 10 that the same step would reach. No looper idle is needed between
        // setText and the size read.
        float[] sizes = {22, 20, 18, 16, 14};
        for (int i = 0; i < texts.length; i++) {
            bottom.setText(texts[i]);
            assertEquals(sizes[i], ((TextPaint) field.get(activity)).getTextSize(), 0);
        }
    }
}
