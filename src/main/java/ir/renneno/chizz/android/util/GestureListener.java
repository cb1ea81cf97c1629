package ir.renneno.chizz.android.util;

/** Taps that GestureHelper tells apart. */
public interface GestureListener {

    void onSingleTap();

    void onDoubleTap();
}
