package ir.renneno.chizz.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ir.renneno.chizz.android.ui.BaseActivity;

/**
 * Base class for views that display and bind a single item.
 */
public abstract class ItemView<Item> extends LinearLayout {
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void bind(Item event, BaseActivity baseActivity);

    /**
     * Does nothing by default. Subclasses that need the following item override it.
     */
    public void setNextItem(Item nextEvent) {

    }
}
