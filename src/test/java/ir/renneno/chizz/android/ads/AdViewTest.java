/*
 * Robolectric tests for AdView against StubServer, whose base URL is set in chizz.server before
 * each test and cleared after it. The view sits in a LinearLayout that is the content of a real
 * activity. The tests cover a loaded image ad and its click, the image's measured shape before a
 * size is set, and an ad type that is not handled.
 */
package ir.renneno.chizz.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewTest {
    private StubServer server;
    private Activity activity;
    private AdView adView;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before any ad is requested, so that every request AdView makes is rewritten to this
        // server.
        System.setProperty("chizz.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new AdView(activity);
        LinearLayout root = new LinearLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(adView, new LinearLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not keep pointing at a stopped server.
        System.clearProperty("chizz.server");
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls the condition every 25 ms, idling the main looper each round, for at most 200
        // rounds (about five seconds). It returns quietly on timeout, so the caller must assert
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sabaVisionAdShowsItsImageAndOpensItsLink() throws Exception {
        // The second argument is the tag that the built card carries, which is what the wait below
        // checks for.
        adView.setAd("saba_vision?zone=feed&width=600&height=314", "p2");
        await(() -> "p2".equals(adView.getChildAt(0).getTag()));
        View card = adView.getChildAt(0);
        assertEquals(View.GONE, card.findViewById(ir.renneno.chizz.android.R.id.ad_title).getVisibility());
        // Robolectric leaves the window's visibility GONE, so the drawee is told it shows.
        ((ImageView) card.findViewById(ir.renneno.chizz.android.R.id.ad_image)).getDrawable().setVisible(true, false);
        // The server URL of the ad's image; finding it in the bitmap memory cache shows that it
        // was fetched and decoded.
        Uri image = Uri.parse(server.url("/files/ad1.png"));
        await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(image));
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(image));

        // A click on the card must start ACTION_VIEW with the ad's link.
        card.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example/offer", open.getDataString());
    }

    /** The card's image measures 1:1 before the ad's size is known. */
    @Test
    public void adImageMeasuresSquareBeforeItsSizeIsSet() {
        View image = LayoutInflater.from(activity).inflate(R.layout.view_ad, null).findViewById(R.id.ad_image);
        // A height spec of 0 means UNSPECIFIED with size 0, so the height comes only from the
        // view's own aspect: a width of 300 gives a height of 300.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        assertEquals(300, image.getMeasuredHeight());
    }

    @Test
    public void unknownAdTypeHidesTheView() {
        // No wait is needed here, because setAd hides the view before it returns.
        adView.setAd("banner?zone=feed", "p1");
        assertEquals(View.GONE, adView.getVisibility());
    }
}
