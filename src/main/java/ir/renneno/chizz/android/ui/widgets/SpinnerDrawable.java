/*
 * Draws an arc whose sweep is proportional to progress, starting at the top of its bounds.
 * setProgress stores the value and asks whatever hosts the drawable to redraw it.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Download progress as a white ring that fills clockwise; progress runs from 0 to 100.
 */
public class SpinnerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stored as given. Values above 100 are capped only when drawing.
     */
    private float progress;

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        oval.set(getBounds());
        // The stroke is centred on the path, so insetting by the 6 px stroke width keeps the whole
        // ring inside the bounds.
        oval.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        // -90 degrees is twelve o'clock. Progress 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
        // ring, and 150 is capped to a full circle.
        canvas.drawArc(oval, -90f, 360f * Math.min(progress, 100f) / 100f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring leaves most of its bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
