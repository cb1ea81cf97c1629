/*
 * Collects a title, a message, up to three button texts with their listeners and a cancelable
 * flag, and turns them into a plain Dialog on the dialog_alert layout only when show is called.
 * The setters return the builder for chaining and touch no views, so a setter called after show
 * doesn't change that dialog. Each button slot is tied by its index to one view id and one
 * DialogInterface code.
 */
package ir.renneno.chizz.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ir.renneno.chizz.android.R;

/**
 * Builds the app's alert dialog (title, message and up to three buttons in a ButtonBarLayout). A
 * tap on a button calls its listener, if any, with the button's DialogInterface code and then
 * closes the dialog.
 */
public class DialogBuilder {
    /**
     * Parallel to BUTTON_CODES, buttonTexts and listeners: index 0 is positive, 1 neutral, 2
     * negative, so all four arrays must keep the same order and length.
     */
    private static final int[] BUTTON_IDS =
            {R.id.dialog_positive, R.id.dialog_neutral, R.id.dialog_negative};
    private static final int[] BUTTON_CODES = {DialogInterface.BUTTON_POSITIVE,
            DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    /**
     * A slot left null keeps its button hidden, because show passes the null text on to bindText.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
    /**
     * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(0, text, listener);
    }

    public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return setButton(0, context.getString(textRes), listener);
    }

    public DialogBuilder setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
        return setButton(1, context.getString(textRes), listener);
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(2, text, listener);
    }

    public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return setButton(2, context.getString(textRes), listener);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The index must be 0 to 2; calling the same setter again replaces both the text and the
     * listener of that slot.
     */
    private DialogBuilder setButton(int index, String text, DialogInterface.OnClickListener listener) {
        buttonTexts[index] = text;
        listeners[index] = listener;
        return this;
    }

    public Dialog show() {
        Dialog dialog = new Dialog(context);
        // FEATURE_NO_TITLE has to be requested before setContentView, and the layout's own title
        // view takes the place of the window's title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        bindText((TextView) dialog.findViewById(R.id.dialog_title), title);
        bindText((TextView) dialog.findViewById(R.id.dialog_message), message);
        // Every button gets a click listener, even a hidden one, so a visible button without a
        // listener still closes the dialog.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            TextView button = (TextView) dialog.findViewById(BUTTON_IDS[i]);
            bindText(button, buttonTexts[i]);
            button.setOnClickListener(new ButtonClickListener(dialog, BUTTON_CODES[i], listeners[i]));
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Null text hides the view with GONE, so it takes no space; for example, a dialog with only a
     * positive button shows that one button and no gaps for the others.
     */
    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapts a View click to DialogInterface.OnClickListener, passing the dialog and the button's
     * BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE code.
     */
    private static class ButtonClickListener implements View.OnClickListener {
        private final Dialog dialog;
        private final int which;
        private final DialogInterface.OnClickListener listener;

        ButtonClickListener(Dialog dialog, int which, DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.which = which;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so it still sees the dialog showing and can read
            // its views.
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            // Dismiss follows each click, so a listener can't keep the dialog open.
            dialog.dismiss();
        }
    }
}
