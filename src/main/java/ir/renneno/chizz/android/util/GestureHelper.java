package ir.renneno.chizz.android.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns touches into a confirmed single tap or a double tap for its GestureListener. */
public class GestureHelper extends GestureDetector.SimpleOnGestureListener {

    private final GestureDetector detector;
    private final GestureListener listener;

    public GestureHelper(Context context, GestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
        this.detector.setOnDoubleTapListener(this);
    }

    /** True for every touch it takes, ACTION_DOWN included, so the rest of the gesture follows. */
    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listener.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }
}
