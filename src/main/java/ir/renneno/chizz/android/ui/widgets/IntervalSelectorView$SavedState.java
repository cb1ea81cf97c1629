package ir.renneno.chizz.android.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * intervalStart is written as a boxed Float with writeValue and read back with readValue. The
 * write and read order must stay in step.
 */
class IntervalSelectorView$SavedState extends View.BaseSavedState {
    float intervalStart;

    public IntervalSelectorView$SavedState(Parcelable superState) {
        super(superState);
    }

    public IntervalSelectorView$SavedState(Parcel in) {
        super(in);
        intervalStart = (Float) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeValue(intervalStart);
    }

    public static final Parcelable.Creator<IntervalSelectorView$SavedState> CREATOR = new SavedStateCreator();
}
