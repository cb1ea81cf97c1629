/*
 * Shows a meme's name and description over a blurred copy of the picture whose path is in the
 * intent data. The meme is parsed from the JSON string in the "meme" extra. The sample button
 * hands this activity to ShowSampleListener. A result with request code 1 and RESULT_OK closes
 * this screen.
 */
package ir.renneno.chizz.android.ui.meme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;

import java.io.File;

import org.json.JSONException;

public class MemeDescriptionActivity extends BaseActivity {

    /**
     * Package-private, so listeners in this package can read the parsed meme.
     */
    Meme meme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_description);

        setupToolbar();

        try {
            // A JSONException is only printed, and onCreate carries on.
            meme = Meme.fromJson(getIntent().getStringExtra("meme"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView name = (TextView) findViewById(R.id.name);
        TextView description = (TextView) findViewById(R.id.description);
        ImageView photoPreview = (ImageView) findViewById(R.id.blur_background);

        // The image path comes from the intent's data URI rather than from an extra.
        Bitmap photoBitmap = BitmapFactory.decodeFile(new File(getIntent().getData().getPath()).getPath());

        photoPreview.setImageBitmap(AppUtils.blur(photoBitmap, 0.7f, 5));

        name.setText(meme.getName());
        description.setText(meme.getDescription());

        findViewById(R.id.show_sample).setOnClickListener(new ShowSampleListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and a cancelled result, leave this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setTitle("این میم چیه؟!");
        actionBar.setNavigationListener(new DescriptionBackListener(this));
        actionBar.apply();
    }

}
