/*
 * A Fresco drawee view that lets its parent measure it normally, then forces its height to equal
 * the measured width so it is always square.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class SquareImageView extends SimpleDraweeView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        // A 300×180 result becomes 300×300; the height spec is ignored.
        this.setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
