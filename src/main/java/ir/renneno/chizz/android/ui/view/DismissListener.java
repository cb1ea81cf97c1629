package ir.renneno.chizz.android.ui.view;

import android.view.View;

import ir.renneno.chizz.android.ads.AdDismissListener;

/**
 * The user closed the post's ad: the ad and its divider go.
 */
class DismissListener implements AdDismissListener {
    private final PostView view;

    DismissListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.adView.setVisibility(View.GONE);
        view.findViewById(ir.renneno.chizz.android.R.id.ad_divider).setVisibility(View.GONE);
    }
}
