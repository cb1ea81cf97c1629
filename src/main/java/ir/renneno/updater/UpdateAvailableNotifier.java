package ir.renneno.updater;

/**
 * Hands the update availability to the listener; posted on the main thread by UpdateService.
 */
class UpdateAvailableNotifier implements Runnable {
    private final UpdateService service;
    private final boolean isUpdateAvailable;

    UpdateAvailableNotifier(UpdateService service, boolean isUpdateAvailable) {
        this.service = service;
        this.isUpdateAvailable = isUpdateAvailable;
    }

    @Override
    public void run() {
        // The listener may have been cleared since the post.
        UpdateListener listener = UpdateService.listener;
        if (listener != null) {
            listener.onUpdateAvailabilityChanged(isUpdateAvailable);
        }
    }
}
