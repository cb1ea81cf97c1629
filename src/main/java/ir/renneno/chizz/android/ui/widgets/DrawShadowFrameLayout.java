/*
 * Frame layout that draws a shadow drawable over its children, from shadowTopOffset down to the
 * bottom edge, with an optional fade. The drawable and its initial visibility come from XML
 * attributes. Size changes and setShadowTopOffset keep the drawable's bounds current, and
 * setShadowVisible drives shadowAlpha through SHADOW_ALPHA with an ObjectAnimator. The alpha only
 * takes effect when the drawable is a NinePatchDrawable, whose paint it sets.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.FrameLayout;

import ir.renneno.chizz.android.R;

public class DrawShadowFrameLayout extends FrameLayout {
    /**
     * Property that setShadowVisible's animator uses to write shadowAlpha.
     */
    private static Property<DrawShadowFrameLayout, Float> SHADOW_ALPHA = new ShadowAlphaProperty(Float.class, "shadowAlpha");
    private Drawable shadowDrawable;
    private NinePatchDrawable ninePatchShadow;
    private boolean shadowEnabled;
    private int shadowTopOffset;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Fraction from 0 to 1; draw scales it to a 0..255 paint alpha.
     */
    float shadowAlpha = 1;
    private ObjectAnimator shadowAnimator;


    public DrawShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawShadowFrameLayout, 0, 0);

        shadowDrawable = a.getDrawable(R.styleable.DrawShadowFrameLayout_shadowDrawable);
        if (shadowDrawable != null) {
            // The callback lets the drawable invalidate this view.
            shadowDrawable.setCallback(this);
            if (shadowDrawable instanceof NinePatchDrawable) {
                ninePatchShadow = (NinePatchDrawable) shadowDrawable;
            }
        }

        // The shadow is visible unless the attribute sets it false.
        shadowEnabled = a.getBoolean(R.styleable.DrawShadowFrameLayout_shadowVisible, true);

        // The layout skips its own draw when there is nothing to show; setShadowVisible updates
        // this again.
        setWillNotDraw(!shadowEnabled || shadowDrawable == null);
        a.recycle();
    }

    public DrawShadowFrameLayout(Context context) {
        this(context, null);
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        layoutHeight = h;
        // The bounds need the current size, so they are recomputed on every size change.
        updateShadowBounds();
    }

    private void updateShadowBounds() {
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(0, shadowTopOffset, layoutWidth, layoutHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so the shadow lands on top of them.
        super.draw(canvas);
        if (shadowDrawable != null && shadowEnabled) {
            if (ninePatchShadow != null) {
                // For example, shadowAlpha 0.5 gives 127 after truncation.
                ninePatchShadow.getPaint().setAlpha((int) (255 * shadowAlpha));
            }
            shadowDrawable.draw(canvas);
        }
    }

    public void setShadowTopOffset(int topOffset) {
        shadowTopOffset = topOffset;
        updateShadowBounds();
        // Requests a redraw on the next animation frame so the moved shadow appears.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShadowVisible(boolean shadowVisible, boolean animated) {
        // An animated hide keeps drawing while the shadow fades out.
        shadowEnabled = shadowVisible || animated;
        // Any running fade is cancelled first, so a new fade restarts from 0 when showing or 1
        // when hiding, over 1000 ms. Without a fade the shadow is drawn at full strength.
        if (shadowAnimator != null) {
            shadowAnimator.cancel();
            shadowAnimator = null;
        }
        if (animated && shadowDrawable != null) {
            shadowAnimator = ObjectAnimator.ofFloat(this, SHADOW_ALPHA, shadowVisible ? 0 : 1, shadowVisible ? 1 : 0);
            shadowAnimator.setDuration(1000L);
            shadowAnimator.start();
        } else {
            shadowAlpha = 1;
        }
        ViewCompat.postInvalidateOnAnimation(this);
        // After an animated hide, shadowEnabled stays true, so drawing continues once the fade
        // reaches 0.
        setWillNotDraw(!shadowEnabled || shadowDrawable == null);
    }
}
