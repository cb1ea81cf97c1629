package ir.renneno.chizz.android.net;

import java.io.File;

/** Hears one download of ApiClient. Every call comes on the main thread. */
public interface DownloadListener {

    void onDownloadComplete(File file);

    /** Progress in percent, 0 to 100. */
    void onDownloadProgress(int progress);

    void onDownloadFailed();
}
