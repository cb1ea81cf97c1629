/*
 * Builds an ad card from the view_ad layout and measures it: createAdContainer inflates the
 * layout, passes the ad's width and height to the image view and wires the close control, and
 * measureHeight then reports how tall the card will be across the full screen width.
 */
package ir.renneno.chizz.android.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.renneno.chizz.android.R;

/**
 * Makes the ad card: title, image at the ad's aspect, and a close control.
 */
final class AdContainerFactory {
    private AdContainerFactory() {
    }

    static ViewGroup createAdContainer(Context context, int width, int height, final AdDismissListener onDismiss) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_ad, null);
        ((AdImageView) container.findViewById(R.id.ad_image)).setAspectSize(width, height);
        container.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the close control does nothing.
                if (onDismiss != null) {
                    onDismiss.onDismiss();
                }
            }
        });
        return container;
    }

    /** The card's height at the screen's width. */
    static int measureHeight(ViewGroup container) {
        int width = container.getResources().getDisplayMetrics().widthPixels;
        // Width is fixed to the screen and height left unbounded, so the measured height is what
        // the card's content needs at that width.
        container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return container.getMeasuredHeight();
    }
}
