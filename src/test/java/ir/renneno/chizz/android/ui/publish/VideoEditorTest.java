package ir.renneno.chizz.android.ui.publish;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import ir.renneno.chizz.android.ui.widgets.IntervalSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    @Test
    public void intervalDragIsClampedToTheBar() {
        IntervalSelectorView view = new IntervalSelectorView(RuntimeEnvironment.getApplication());
        final List<Float> starts = new ArrayList<>();
        view.setIntervalLength(0.25f);
        view.setOnIntervalChangedListener((start, length) -> starts.add(start));
        view.measure(View.MeasureSpec.makeMeasureSpec(436, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 436, 60);
        new android.widget.FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.draw(new Canvas(Bitmap.createBitmap(436, 60, Bitmap.Config.ARGB_8888)));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 30, 0));
        assertEquals(0.75f, view.getIntervalStart(), 0.01f);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, 30, 0));
        assertEquals(0f, view.getIntervalStart(), 0.001f);
        assertEquals(3, starts.size());
    }
}
