package ir.renneno.chizz.android.ads;

/**
 * Told when the user closes an ad.
 */
public interface AdDismissListener {
    void onDismiss();
}
