/*
 * Array adapter whose rows must be CheckedTextViews. The superclass builds or reuses each row and
 * sets its text, then this class sets the check mark.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of a popup menu in checked mode: the preselected row shows a check mark.
 */
class CheckedItemAdapter extends ArrayAdapter<String> {
    private final int checkedPosition;

    CheckedItemAdapter(Context context, int layoutRes, String[] items, int checkedPosition) {
        super(context, layoutRes, items);
        this.checkedPosition = checkedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old check state, so it is set on every call; a checkedPosition
        // of -1 matches no row and checks none.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(position == checkedPosition);
        return view;
    }
}
