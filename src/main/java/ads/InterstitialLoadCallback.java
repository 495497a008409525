/*
 * Receives the result of an interstitial load for its manager. On success it stores the ad, clears
 * loading and attaches an InterstitialDisplayCallback, which reloads once the ad is dismissed. On
 * failure it clears both fields and, one minute later, posts a DeferredTask carrying this callback
 * and code 6 to the manager's handler.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.tasks.DeferredTask;

/**
 * Stores the loaded interstitial, or schedules a retry after a failed load
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
	private static final String TAG = "InterstitialAdManager";

	public final InterstitialAdManager owner;

	public InterstitialLoadCallback(InterstitialAdManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdFailedToLoad(LoadAdError loadAdError) {
		Log.e(TAG, "Interstitial ad failed to load: " + loadAdError.getMessage());
		InterstitialAdManager manager = owner;
		manager.interstitialAd = null;
		manager.loading = false;
		// 60_000 ms is one minute; loading is already false, so nothing is marked in progress
		// while the retry waits.
		manager.handler.postDelayed(new DeferredTask(this, 6), 60_000);
	}

	@Override
	public final void onAdLoaded(InterstitialAd ad) {
		Log.d(TAG, "Interstitial ad loaded successfully");
		InterstitialAdManager manager = owner;
		manager.interstitialAd = ad;
		manager.loading = false;
		ad.setFullScreenContentCallback(new InterstitialDisplayCallback(this));
	}
}
