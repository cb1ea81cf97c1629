package ir.renneno.updater;

/**
 * Told on the main thread whether a downloaded, valid update is ready to install.
 */
public interface UpdateListener {
    void onUpdateAvailabilityChanged(boolean isUpdateAvailable);
}
