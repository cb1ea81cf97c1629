/*
 * Lets an animator read and write DrawShadowFrameLayout's shadowAlpha field directly. The type and
 * name given to the constructor pass to Property unchanged.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.support.v4.view.ViewCompat;
import android.util.Property;

/**
 * Animates DrawShadowFrameLayout's shadow alpha (0..1), redrawing the layout on each step.
 */
class ShadowAlphaProperty extends Property<DrawShadowFrameLayout, Float> {
    ShadowAlphaProperty(Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(DrawShadowFrameLayout layout) {
        return layout.shadowAlpha;
    }

    @Override
    public void set(DrawShadowFrameLayout layout, Float value) {
        layout.shadowAlpha = value;
        // postInvalidateOnAnimation schedules the redraw for the next frame instead of drawing at
        // once, so several set calls within one frame lead to one redraw.
        ViewCompat.postInvalidateOnAnimation(layout);
    }
}
