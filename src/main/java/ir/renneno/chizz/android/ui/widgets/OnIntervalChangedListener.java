package ir.renneno.chizz.android.ui.widgets;

/**
 * Hears the window of an IntervalSelectorView, as fractions of the bar: its start and its length.
 */
public interface OnIntervalChangedListener {

    void onIntervalChanged(float start, float length);
}
