package ir.renneno.chizz.android.ads;

/**
 * Shows a magnet ad's container, a second after AdView made it.
 */
class ShowAdRunnable implements Runnable {
    private final AdView adView;

    ShowAdRunnable(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.adContainer != null) {
            adView.addView(adView.adContainer);
        }
    }
}
