package ir.renneno.chizz.android.ui;

import android.os.AsyncTask;

import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;

/**
 * Clears the session and the unseen count off the main thread, then restarts the main screen so
 * its tabs and drawer are built for a guest.
 */
class LogoutTask extends AsyncTask<Void, Void, Void> {
    private final MainActivity activity;
    private final LoadingDialog dialog;

    LogoutTask(MainActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SessionManager.clear(activity);
        AppUtils.getPreferences(activity).edit().remove("unseen_notification").commit();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        dialog.dismiss();
        activity.restartActivity();
    }
}
