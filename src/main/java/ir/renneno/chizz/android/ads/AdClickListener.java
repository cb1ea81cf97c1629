/*
 * Opens an ad's link in whatever app handles it when the ad is tapped, using the AdView only for
 * its context.
 */
package ir.renneno.chizz.android.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the ad's page.
 */
class AdClickListener implements View.OnClickListener {
    private final AdView adView;
    private final AdResult adResult;

    AdClickListener(AdView adView, AdResult adResult) {
        this.adView = adView;
        this.adResult = adResult;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adResult.getLink()));
        // The view's context need not be an Activity, and starting an activity from a context that
        // is not one needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adView.getContext().startActivity(intent);
    }
}
