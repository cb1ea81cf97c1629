/*
 * Steps through a meme's samples, each with a caption and an image URI, parsed from the "meme"
 * extra. sampleIndex marks the current sample, and showSample renders it into the caption and
 * image views. NextSampleListener gets this activity and the button, and reaches the
 * package-private meme and sampleIndex.
 */
package ir.renneno.chizz.android.ui.meme;

import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;

import org.json.JSONException;

public class MemeSampleActivity extends BaseActivity {

    private SimpleDraweeView imageView;

    private TextView captionView;

    Meme meme;

    /**
     * Starting at 0 makes onCreate show the first sample.
     */
    int sampleIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_sample);

        try {
            meme = Meme.fromJson(getIntent().getStringExtra("meme"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The toolbar is set up after parsing because its title is built from meme.getName().
        setupToolbar();

        captionView = (TextView) findViewById(R.id.caption);
        imageView = (SimpleDraweeView) findViewById(R.id.image);
        TextView nextSample = (TextView) findViewById(R.id.next_sample);

        showSample();

        // When the meme has a single sample, index 0 is already the last, so the button shows the
        // done text from the start.
        if (sampleIndex == meme.getSamples().length - 1) {
            nextSample.setText(R.string.meme_sample_activity_done);
        }

        nextSample.setOnClickListener(new NextSampleListener(this, nextSample));
    }

    final void showSample() {
        // sampleIndex must stay within 0 and samples.length - 1, because both arrays are indexed
        // directly.
        captionView.setText(meme.getSamples()[sampleIndex].caption);
        imageView.setImageURI(meme.getSamples()[sampleIndex].imageUri);
    }

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setTitle(meme.getName() + " مثل...");
        actionBar.setNavigationListener(new SampleBackListener(this));
        actionBar.apply();
    }

}
