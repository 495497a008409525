/*
 * Runs one step of loading or refreshing the native ad for one ad unit; kind chooses the step.
 * Steps lead to each other by posting new AdTask instances to the manager's main handler. Kind 0
 * posts kind 3 or kind 4, and kind 1 posts kind 2, which can call loadNativeAd. The load step
 * reads and updates the manager's shared maps of loading flags and ads, then gives the results to
 * the listeners it builds.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.lang.ref.Reference;
import java.util.HashMap;

import velrozo.denocalc.R;

public final class AdTask implements Runnable {
    public final int kind;
    public final NativeAdManager manager;
    public final AdLoadCallback callback;
    public final String adUnitId;

    public AdTask(NativeAdManager manager, String adUnitId, AdLoadCallback callback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // kind picks the step: 0 checks the network, 1 posts a refresh, 2 refreshes,
        // 3 reports a missing network, anything else loads the ad
        switch (this.kind) {
            // When the network is unavailable this posts kind 3, which reports failure. When it is
            // available it posts kind 4, which runs the default load step.
            case 0: {
                NativeAdManager manager = this.manager;
                if (!manager.isNetworkAvailable()) {
                    manager.mainHandler.post(new AdTask(manager, this.adUnitId, this.callback, 3));
                    return;
                } else {
                    manager.mainHandler.post(new AdTask(manager, this.adUnitId, this.callback, 4));
                    return;
                }
            }
            // Only hands the refresh check to the main handler as kind 2, without checking
            // anything itself.
            case 1: {
                NativeAdManager manager = this.manager;
                manager.mainHandler.post(new AdTask(manager, this.adUnitId, this.callback, 2));
                return;
            }
            case 2: {
                Boolean trueValue = Boolean.valueOf(true);
                NativeAdManager manager = this.manager;
                String adUnitId = this.adUnitId;
                // Skips the refresh unless visibleScreens holds TRUE, loadingFlags does not hold
                // TRUE, and networkAvailable is set. A missing or null entry counts as not visible
                // and not loading. For example, visible TRUE with no loading entry while online
                // goes on to load.
                if (!(trueValue.equals(manager.visibleScreens.get(adUnitId)) && !trueValue.equals(manager.loadingFlags.get(adUnitId))) || !manager.networkAvailable) {
                    Log.d("AdManager", "\u23ed\ufe0f Skipping refresh for " + adUnitId + " - conditions not met");
                    return;
                }
                Log.i("AdManager", "\ud83d\udd04 Smart auto-refresh triggered for ".concat(adUnitId));
                manager.loadNativeAd(adUnitId, this.callback);
                return;
            }
            // Marks the unit as not loading before reporting failure, so code that runs in
            // onLoadFailed already sees the cleared flag.
            case 3: {
                this.manager.loadingFlags.put(this.adUnitId, false);
                this.callback.onLoadFailed();
                Log.d("AdManager", "No network connection, skipping ad load for ".concat(this.adUnitId));
                return;
            }
            default: {
                NativeAdManager manager = this.manager;
                Reference contextRef = manager.contextRef;
                HashMap loadingFlags = manager.loadingFlags;
                String adUnitId = this.adUnitId;
                AdLoadCallback callback = this.callback;
                // A null reference, or a context that has been collected, ends the load like a
                // missing network: the flag is cleared, failure is reported, and no request is
                // sent.
                if (contextRef == null) {
                    Log.e("AdManager", "contextRef is null in loadNativeAd() mainHandler.post");
                    loadingFlags.put(adUnitId, false);
                    callback.onLoadFailed();
                    return;
                }
                Context context = (Context) contextRef.get();
                if (context == null) {
                    loadingFlags.put(adUnitId, false);
                    callback.onLoadFailed();
                    return;
                }
                HashMap nativeAds = manager.nativeAds;
                // Destroys and removes any ad already held for this unit first, so nativeAds keeps
                // at most one ad per unit.
                if (nativeAds.containsKey(adUnitId)) {
                    NativeAd nativeAd = (NativeAd) nativeAds.get(adUnitId);
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAds.remove(adUnitId);
                }
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                // The loader takes its ad unit from a string resource, while the adUnitId field
                // only keys the manager's maps and the listener callbacks. Video starts muted.
                AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.admob_native_id)).forNativeAd(new app.database.task.AdLoadCallback(manager, adUnitId, callback)).withAdListener(new NativeAdListener(manager, adUnitId, callback)).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(1).build()).build();
                adLoader.loadAd(new AdRequest.Builder().build());
                return;
            }
        }
    }
}
