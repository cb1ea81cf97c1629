/*
 * Shows one media bucket in a three-column grid. The "bucket_id" and "type" extras choose an image
 * or video bucket from MediaRepository, and MediaAdapter reads mediaItems. openMedia sends a video
 * to VideoEditorActivity and an image to the crop library at a 2:1 aspect. A successful result
 * from either sets RESULT_OK, closes this screen and starts PublishActivity.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaPickerActivity extends BaseActivity {

    /**
     * Package-private so the adapter can reach it. It is null when the bucket is not found or the
     * layout has no recyclerview.
     */
    ArrayList<MediaItem> mediaItems;

    RecyclerView.Adapter adapter = new MediaAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        if (recyclerView != null) {
            MediaBucket mediaBucket;
            // A missing "bucket_id" falls back to 0.
            int bucketId = getIntent().getIntExtra("bucket_id", 0);
            // The "type" extra must be set. Any value other than "image" selects the video bucket.
            if (getIntent().getStringExtra("type").equals("image")) {
                mediaBucket = MediaRepository.getImageBucket(bucketId);
            } else {
                mediaBucket = MediaRepository.getVideoBucket(bucketId);
            }
            mediaItems = mediaBucket == null ? null : mediaBucket.items;
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
        }
    }

    void openMedia(MediaItem media){
        Intent i;
        if (media.isVideo) {
            i = new Intent(this, VideoEditorActivity.class);
            i.putExtra("path", media.path);
            i.putExtra("type", "video");
            // Request code 1 matches the first check in onActivityResult.
            startActivityForResult(i, 1);
        } else {
            Crop.of(Uri.fromFile(new File(media.path)), getCropOutputUri())
                    .withAspect(2, 1).start(this);
        }
    }

    Uri getCropOutputUri() {
        // Every crop writes to the same cache file named "cropped", replacing the previous output.
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // setResult comes before finish so the caller receives RESULT_OK. finish only marks
            // the screen to close, so startActivity afterwards still launches PublishActivity.
            setResult(resultCode);
            finish();
            Intent i = new Intent(this, PublishActivity.class);
            // Every extra the editor returned is copied onto the publish intent.
            i.putExtras(data.getExtras());
            startActivity(i);
        }
        if (requestCode == Crop.REQUEST_CROP &&
                resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
            Intent i = new Intent(this, PublishActivity.class);
            // The cropped file's path and type "image" match the extras PublishActivity reads.
            i.putExtra("path", Crop.getOutput(data).getPath());
            i.putExtra("type", "image");
            startActivity(i);
        }
    }

}
