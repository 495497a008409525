package ads;

/**
 * Callback interface for ad lifecycle events
 */
public interface AdLifecycleListener {
    /**
     * Called after the manager has cleared its ad and started reloading.
     */
    void onInterstitialClosed();
    /**
     * Called once the show failed and reloading began.
     */
    void onInterstitialFailed();
}
