package ir.renneno.chizz.android.ui.sharing;

import android.graphics.drawable.Drawable;

/**
 * One cell of the share sheet.
 */
public interface ShareItem {
    Drawable getIcon();

    CharSequence getLabel();

    void onClick();
}
