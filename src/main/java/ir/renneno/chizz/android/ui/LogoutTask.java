package ir.renneno.chizz.android.ui;

import android.os.AsyncTask;

import ir.renneno.chizz.android.ui.chat.event.LoginSuccessEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountEvent;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;

import de.greenrobot.event.EventBus;

/**
 * Clears the session, the unseen count and the chat session off the main thread, then restarts
 * the main screen so its tabs and drawer are built for a guest.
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
        // The chat service rebuilds from the now empty session, which closes its socket.
        EventBus.getDefault().post(new LoginSuccessEvent());
        EventBus.getDefault().post(new UnreadCountEvent(0));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        dialog.dismiss();
        activity.restartActivity();
    }
}
