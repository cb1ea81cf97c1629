package ir.renneno.chizz.android.ui.meme;

import android.content.Intent;
import android.view.View;

/**
 * Opens the samples of the described meme, with the same image and meme, for request code 1.
 */
class ShowSampleListener implements View.OnClickListener {

    private final MemeDescriptionActivity activity;

    ShowSampleListener(MemeDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MemeSampleActivity.class);
        intent.setData(activity.getIntent().getData());
        intent.putExtra("meme", activity.getIntent().getStringExtra("meme"));
        activity.startActivityForResult(intent, 1);
    }
}
