/*
 * Runs on every global layout of the window. It resizes the video view to the largest size that
 * has the rotated video's aspect ratio and fits the container.
 */
package ir.renneno.chizz.android.ui.publish;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ir.renneno.chizz.android.R;

/**
 * Fits the video view inside its container with the video's aspect ratio as displayed.
 */
class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final VideoEditorActivity activity;

    ContainerLayoutListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View container = activity.findViewById(R.id.video_container);
        float ratio = activity.getRotatedWidth() / (float) activity.getRotatedHeight();
        int width = container.getWidth();
        int height = container.getHeight();
        // For example, a 1080x1920 container and a 16:9 video give a ratio of 1.78. 1080 is not
        // greater than 1920*1.78, so the width stays 1080 and the height becomes 1080/1.78 = 607.
        if (width > height * ratio) {
            width = (int) (height * ratio);
        } else {
            height = (int) (width / ratio);
        }
        ViewGroup.LayoutParams params = activity.videoView.getLayoutParams();
        // Params are set only when they change, because setLayoutParams requests a new layout, and
        // that layout fires this listener again.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            activity.videoView.setLayoutParams(params);
        }
    }
}
