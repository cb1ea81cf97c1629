package ir.renneno.chizz.android.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class VideoTimelineView$SavedState extends View.BaseSavedState {
    float savedLeft;
    float savedRight;
    public static final Parcelable.Creator<VideoTimelineView$SavedState> CREATOR = new SavedStateCreator();

    /**
     * Reads in the order writeToParcel writes: super state, left, then right. Changing one side
     * requires changing the other.
     */
    public VideoTimelineView$SavedState(Parcel in) {
        super(in);
        this.savedLeft = (Float) in.readValue((ClassLoader) null);
        this.savedRight = (Float) in.readValue((ClassLoader) null);
    }

    public VideoTimelineView$SavedState(Parcelable in) {
        // Leaves savedLeft and savedRight at 0 until the caller fills them in.
        super(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(Float.valueOf(this.savedLeft));
        dest.writeValue(Float.valueOf(this.savedRight));
    }
}
