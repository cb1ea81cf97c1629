/*
 * Handles the end of a meme image download started while a LoadingDialog shows: in both outcomes
 * the dialog is dismissed first, then success opens MemeCreateActivity on the file and failure
 * shows a short toast.
 */
package ir.renneno.chizz.android.ui.meme;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ir.renneno.chizz.android.net.DownloadListener;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;

import java.io.File;

/**
 * Once a meme image is downloaded, opens the meme editor on it.
 */
class DownloadMemeCallback implements DownloadListener {

    private final MemeSelectActivity activity;

    private final LoadingDialog dialog;

    DownloadMemeCallback(MemeSelectActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDownloadComplete(File file) {
        dialog.dismiss();
        // The downloaded file reaches the editor as the intent's data Uri, not as an extra.
        activity.startActivity(new Intent(activity, MemeCreateActivity.class).setData(Uri.fromFile(file)));
    }

    @Override
    public void onDownloadProgress(int progress) { }

    @Override
    public void onDownloadFailed() {
        dialog.dismiss();
        Toast.makeText(activity, "دریافت تصویر میم ممکن نشد", Toast.LENGTH_SHORT).show();
    }
}
