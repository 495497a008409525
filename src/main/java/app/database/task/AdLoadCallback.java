/*
 * Serves two unrelated callbacks, and the path taken decides how the three untyped fields are
 * cast: a delete result expects a toggle row holder, its view and the history adapter, while a
 * loaded native ad expects an ad manager, a string ad key and an ads-package listener.
 */
package app.database.task;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;
import java.util.HashMap;

import ads.NativeAdManager;
import app.welrora.data.ResultCallback;

// Shared callback: receives the result of deleting a denomination row, or stores a loaded native ad.
public final class AdLoadCallback implements ResultCallback, NativeAd.OnNativeAdLoadedListener {
    public final Object owner;
    public final Object key;
    public final Object listener;

    public AdLoadCallback(Object owner, Object key, Object listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onResult(Serializable serializable) {
        Boolean result = (Boolean) serializable;
        ToggleViewHolder holder = (ToggleViewHolder) this.owner;
        boolean deleted = result;
        View view = (View) this.key;
        // Both outcomes are posted to the view, so the follow-up runs on its UI thread; a false
        // result shows the delete-failed toast.
        if (deleted) {
            view.post(new DatabaseTask(holder, (HistoryAdapter) this.listener, view, 0));
        } else {
            view.post(new DelayedAction(view, 0));
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdManager manager = (NativeAdManager) this.owner;
        HashMap nativeAds = manager.nativeAds;
        String adKey = (String) this.key;
        nativeAds.put(adKey, nativeAd);
        // The ad is stored and its loading flag cleared before the listener is told, so any lookup
        // the listener makes already finds the new ad.
        manager.loadingFlags.put(adKey, Boolean.FALSE);
        ads.AdLoadCallback adLoadListener = (ads.AdLoadCallback) this.listener;
        adLoadListener.onAdLoaded();
        Log.d("AdManager", "Native ad loaded for ".concat(adKey));
        manager.scheduleRefresh(adKey, adLoadListener);
    }
}
