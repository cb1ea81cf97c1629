/*
 * Wraps a Dialog on the dialog_loading layout. Its constructor is private, so instances come only
 * from show, which fills the title and message and displays the dialog at once; the caller keeps
 * the returned dialog to dismiss it.
 */
package ir.renneno.chizz.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import ir.renneno.chizz.android.R;

/**
 * A progress dialog that the user can't cancel; whoever shows it dismisses it when the work ends.
 */
public class LoadingDialog extends Dialog {
    private final TextView titleView;

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        titleView = (TextView) findViewById(R.id.dialog_title);
        setCancelable(false);
    }

    public static LoadingDialog show(Context context, String title, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.show();
        return dialog;
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's title view, because the window's title
     * bar is turned off.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
