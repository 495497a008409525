/*
 * Handles a failed native ad load for one ad unit. It clears that unit's loading flag in the
 * manager, tells the caller the load failed, logs the SDK error message, and then asks the manager
 * to schedule a refresh for the same unit and callback.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdListener extends AdListener {
    public final NativeAdManager manager;
    public final AdLoadCallback callback;
    public final String adUnitId;

    public NativeAdListener(NativeAdManager manager, String adUnitId, AdLoadCallback callback) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        NativeAdManager manager = this.manager;
        // The flag is cleared before the failure callback and the refresh request run, so neither
        // of them sees this unit as still loading.
        manager.loadingFlags.put(this.adUnitId, false);
        this.callback.onLoadFailed();
        String message = loadAdError.getMessage();
        String adUnitId = this.adUnitId;
        Log.d("AdManager", "Failed to load native ad for " + adUnitId + ": " + message);
        manager.scheduleRefresh(adUnitId, this.callback);
    }
}
