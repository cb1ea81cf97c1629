/*
 * Links a meme image download to the description screen. The loading dialog shown for the download
 * is dismissed on success and on failure. Success opens MemeDescriptionActivity, while failure
 * shows a short toast and leaves the selection screen in place.
 */
package ir.renneno.chizz.android.ui.meme;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ir.renneno.chizz.android.net.DownloadListener;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;

import java.io.File;

/**
 * Once the chosen meme's image is downloaded, opens its description with the image as data and
 * the meme's JSON under "meme".
 */
class SelectMemeCallback implements DownloadListener {

    private final MemeSelectActivity activity;

    private final LoadingDialog dialog;

    private final Meme meme;

    SelectMemeCallback(MemeSelectActivity activity, LoadingDialog dialog, Meme meme) {
        this.activity = activity;
        this.dialog = dialog;
        this.meme = meme;
    }

    @Override
    public void onDownloadComplete(File file) {
        // Dismissed before anything else on both outcomes, so the dialog does not stay up after
        // the download has ended.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MemeDescriptionActivity.class)
                .setData(Uri.fromFile(file))
                .putExtra("meme", meme.toJson()));
    }

    /**
     * Progress is ignored, so the dialog stays as it is until the download completes or fails.
     */
    @Override
    public void onDownloadProgress(int progress) { }

    @Override
    public void onDownloadFailed() {
        dialog.dismiss();
        Toast.makeText(activity, "دریافت تصویر میم ممکن نشد", Toast.LENGTH_SHORT).show();
    }
}
