/*
 * A ScrollView that keeps the system window insets it is given and paints a scrim drawable over
 * the four inset bands on top of its content, telling an optional callback whenever the insets
 * change. The drawable comes from the insetForeground style attribute; drawing stays switched off
 * until fitSystemWindows supplies insets, and is then switched on only if a drawable exists.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

import ir.renneno.chizz.android.R;

public class ScrimInsetsScrollView extends ScrollView {
    private InsetsCallback insetsCallback;
    private Drawable scrimDrawable;
    private Rect insets;
    private Rect scrimBounds = new Rect();

    public ScrimInsetsScrollView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyleAttr, 0);
        if (attributeArray != null) {
            scrimDrawable = attributeArray.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
            attributeArray.recycle();
            // Starts with drawing disabled; fitSystemWindows re-enables it only when a scrim
            // drawable was found.
            setWillNotDraw(true);
        }
    }

    protected boolean fitSystemWindows(Rect insets) {
        // Kept as its own copy so later changes to the caller's Rect don't move the scrim bands.
        this.insets = new Rect(insets);
        this.setWillNotDraw(this.scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (this.insetsCallback != null) {
            this.insetsCallback.onInsetsChanged(insets);
        }
        // Returning true marks the insets as consumed by this view.
        return true;
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        if (this.insets != null && this.scrimDrawable != null) {
            int count = canvas.save();
            // Shifting by the scroll offset pins the bands to the visible area instead of letting
            // them scroll with the content.
            canvas.translate(this.getScrollX(), this.getScrollY());
            // Example with a 1080×1920 view and insets top 72, bottom 144: the top band is rows
            // 0..72, the bottom band rows 1776..1920, and the side bands fill the rows between 72
            // and 1776.
            this.scrimBounds.set(0, 0, width, this.insets.top);
            this.scrimDrawable.setBounds(this.scrimBounds);
            this.scrimDrawable.draw(canvas);
            this.scrimBounds.set(0, height - this.insets.bottom, width, height);
            this.scrimDrawable.setBounds(this.scrimBounds);
            this.scrimDrawable.draw(canvas);
            this.scrimBounds.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
            this.scrimDrawable.setBounds(this.scrimBounds);
            this.scrimDrawable.draw(canvas);
            this.scrimBounds.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
            this.scrimDrawable.setBounds(this.scrimBounds);
            this.scrimDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.scrimDrawable != null) {
            // Lets the drawable request redraws of this view while attached; the callback is
            // cleared again on detach.
            this.scrimDrawable.setCallback(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrimDrawable != null) {
            this.scrimDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(InsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }
}
