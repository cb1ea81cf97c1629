/*
 * Final publish step. It takes a media path, a type ("image" or "video") and, for video,
 * VideoConverter parameters from the intent. The same preview goes into left and right tiles, and
 * tapping a tile picks the watermark side. submit checks the caption, then uploads an image at
 * once or starts converting a video. The conversion outcome reaches onEventMainThread through
 * EventBus and leads to upload or cleanup. upload posts a multipart form, and UploadCallback
 * handles the reply. Events are received only between onResume and onPause.
 */
package ir.renneno.chizz.android.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ir.renneno.chizz.android.R;
import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.DimensUtils;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.DialogBuilder;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.widgets.FontEditText;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;

import java.io.File;
import java.io.IOException;

public class PublishActivity extends BaseActivity {

    private SimpleDraweeView leftImage, rightImage;

    private View leftCover, rightCover;

    /**
     * Holds "left" or "right". It starts as "left" and is kept across recreation through
     * onSaveInstanceState.
     */
    private String watermark;

    /**
     * Compared with "image" and "video" in preview, submit, upload and cache deletion.
     */
    private String mediaType;

    private File mediaFile;

    /**
     * getParcelableExtra gives null when "params" is absent. It is read in the video paths and in
     * upload's non-image branch.
     */
    private VideoConverter.ConvertParams convertParams;

    private FontEditText captionInput;

    /**
     * Created in submit and used by upload and onEventMainThread. It is null while nothing is in
     * progress, and in a screen recreated while a conversion runs.
     */
    LoadingDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        // setup toolbar
        ActionBarController actionBar = getActionBarController();
        actionBar.setTitle(getString(R.string.caption_activity_title));
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setNavigationListener(new PublishBackListener(this));
        actionBar.apply();

        // get views
        leftCover = findViewById(R.id.left_selection_cover);
        rightCover = findViewById(R.id.right_selection_cover);
        leftImage = (SimpleDraweeView) findViewById(R.id.left_image);
        rightImage = (SimpleDraweeView) findViewById(R.id.right_image);
        captionInput = ((MaterialEditText) findViewById(R.id.caption)).getEditText();

        // set click listeners
        findViewById(R.id.send_button).setOnClickListener(new SubmitClickListener(this));
        findViewById(R.id.left).setOnClickListener(new LeftClickListener(this));
        findViewById(R.id.right).setOnClickListener(new RightClickListener(this));

        // load values from intent
        Intent params = getIntent();
        mediaType = params.getStringExtra("type");
        mediaFile = new File(params.getStringExtra("path"));
        convertParams = params.getParcelableExtra("params");
        watermark = savedInstanceState == null
                ? "left"
                : savedInstanceState.getString("watermark");

        // setup views
        loadPreview();
        // Runs after the covers are found, since setWatermark changes their visibility.
        setWatermark(watermark);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("watermark", watermark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus finds onEventMainThread by its name and calls it on the main thread while this
        // activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, RESULT_CANCELED closes this screen and RESULT_OK reloads the preview.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                loadPreview();
            }
        }
    }

    /**
     * For a video, the preview is the frame at convertParams.startTime of the source. An image is
     * size-checked first: status -1 means valid, anything else shows an error and closes the
     * screen.
     */
    private void loadPreview() {
        if ("video".equals(mediaType)) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(convertParams.inputPath);
            // getFrameAtTime takes its time in microseconds, and startTime is passed unchanged.
            Bitmap previewBitmap = mediaMetadataRetriever.getFrameAtTime(convertParams.startTime);
            // release is wrapped because it can declare IOException. A failure is ignored because
            // the frame has already been taken.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
            leftImage.setImageBitmap(previewBitmap);
            rightImage.setImageBitmap(previewBitmap);
        } else if ("image".equals(mediaType)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so only
            // the size is checked here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaFile.getPath(), options);
            int status = InputValidator.validateImageSize(options.outWidth, options.outHeight);
            if (status == -1) {
                leftImage.setImageURI(Uri.fromFile(mediaFile));
                rightImage.setImageURI(Uri.fromFile(mediaFile));
            } else {
                Toaster.showImageError(status);
                finish();
            }
        }
    }

    /**
     * Status -1 means the caption is valid. A video is only converted here; upload runs from
     * onEventMainThread when conversion finishes.
     */
    final void submit() {
        // The keyboard is hidden before validation so an error toast is not covered.
        DimensUtils.hideKeyboard(captionInput);

        int validationStatus = InputValidator.validateCaption(captionInput.getText().toString());
        if (validationStatus != -1) {
            Toaster.showCaptionError(validationStatus);
        } else {
            // The dialog stays in progressDialog so upload can retitle it and the event handler
            // can dismiss it.
            progressDialog = LoadingDialog.show(this, new StringBuilder("در حال آماده سازی ").append(
                    "image".equals(mediaType) ? "عکس" : "ویدیو").toString(),
                    "لطفا شکیبا باشید");
            if ("video".equals(mediaType)) {
                VideoConverter.getInstance().convert(convertParams);
            } else if ("image".equals(mediaType)) {
                upload();
            }
        }
    }

    /**
     * The dialog made by submit, if this screen has it, is retitled here.
     */
    private void upload() {
        if (progressDialog != null) {
            progressDialog.setTitle(new StringBuilder("در حال ارسال ").append(
                    "image".equals(mediaType) ? "عکس" : "ویدیو").toString());
        }

        String caption = captionInput.getText().toString();

        // An image is sent as-is, while a video sends the converter's output file.
        File file = "image".equals(mediaType)
                ? mediaFile
                : new File(convertParams.outputPath);

        // Text parts carry a null media type. addFormDataPart writes the media part's
        // Content-Disposition with the file name.
        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"caption\""),
                        RequestBody.create(null, caption)
                )
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"watermark\""),
                        RequestBody.create(null, watermark)
                )
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"type\""),
                        RequestBody.create(null, mediaType)
                )
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"token\""),
                        RequestBody.create(null, SessionManager.getToken(this))
                )
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"sdk\""),
                        RequestBody.create(null, String.valueOf(Build.VERSION.SDK_INT))
                )
                .addFormDataPart(
                        "media",
                        file.getName(),
                        RequestBody.create(null, file)
                )
                .build();

        Request request = new Request.Builder()
                .url("https://api.example/v2/account/posts/add")
                .post(body)
                .build();

        // The call runs asynchronously, and UploadCallback receives this activity for both of its
        // arguments.
        AppUtils.getHttpClient(this)
                .newCall(request)
                .enqueue(new UploadCallback(this, this));
    }

    final void deleteVideoCache() {
        if ("video".equals(mediaType)) {
            // A failed delete is only logged and does not stop the caller.
            if (!new File(convertParams.outputPath).delete()) {
                Log.e("PublishActivity", "Could not remove video cache file");
            }
        }
    }

    /**
     * The chosen side's cover is shown and the other is hidden. A value other than "left" or
     * "right" hides both.
     */
    void setWatermark(final String position) {
        watermark = position;
        leftCover.setVisibility("left".equals(position) ? View.VISIBLE : View.GONE);
        rightCover.setVisibility("right".equals(position) ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(VideoConvertEvent event) {
        // On failure, the dialog is closed and cleared, the converted file is removed and an error
        // dialog is shown. Events that are neither failed nor finished are ignored.
        if (event.isFailed()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            deleteVideoCache();
            new DialogBuilder(this)
                    .setTitle("مشکل در تبدیل ویدیو")
                    .setMessage("تبدیل و برش ویدیو با مشکل روبرو شد.")
                    .setPositiveButton("باشه", new PublishOkListener(this))
                    .show();
        } else if (event.isFinished()) {
            upload();
        }
    }

}
