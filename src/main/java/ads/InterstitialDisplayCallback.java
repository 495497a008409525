/*
 * Handles full-screen events for an interstitial that InterstitialLoadCallback loaded, reaching
 * the manager through that callback's owner. Dismissal or a failure to show clears the manager's
 * stored ad and calls loadAd for the next one; a successful show stamps lastShownTime with the
 * current wall-clock milliseconds.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Reloads the interstitial after it is dismissed or fails to show
 */
public final class InterstitialDisplayCallback extends FullScreenContentCallback {
	private static final String TAG = "InterstitialAdManager";

	public final InterstitialLoadCallback loadCallback;

	public InterstitialDisplayCallback(InterstitialLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		Log.d(TAG, "Interstitial ad dismissed");
		InterstitialAdManager manager = loadCallback.owner;
		// An interstitial can be shown only once, so the stored ad is dropped before a fresh one
		// is requested.
		manager.interstitialAd = null;
		manager.loadAd();
	}

	@Override
	public final void onAdFailedToShowFullScreenContent(AdError adError) {
		Log.e(TAG, "Interstitial ad failed to show: " + adError.getMessage());
		InterstitialAdManager manager = loadCallback.owner;
		manager.interstitialAd = null;
		manager.loadAd();
	}

	@Override
	public final void onAdShowedFullScreenContent() {
		Log.d(TAG, "Interstitial ad showed successfully");
		loadCallback.owner.lastShownTime = System.currentTimeMillis();
	}
}
