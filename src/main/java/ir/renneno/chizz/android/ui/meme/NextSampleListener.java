package ir.renneno.chizz.android.ui.meme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.renneno.chizz.android.R;

/**
 * Shows the next sample; the last one turns the button into "done", which opens the meme editor
 * with the meme's image and closes the samples and the description behind it.
 */
class NextSampleListener implements View.OnClickListener {

    private final MemeSampleActivity activity;

    private final TextView button;

    NextSampleListener(MemeSampleActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        int last = activity.meme.getSamples().length - 1;
        if (activity.sampleIndex < last) {
            activity.sampleIndex++;
            activity.showSample();
            if (activity.sampleIndex == last) {
                button.setText(R.string.meme_sample_activity_done);
            }
        } else {
            activity.startActivity(new Intent(activity, MemeCreateActivity.class)
                    .setData(activity.getIntent().getData()));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
