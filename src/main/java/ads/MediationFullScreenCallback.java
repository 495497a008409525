/*
 * Full-screen callback whose only constructor sets kind 0, keeping the manager as listener and an
 * AdLifecycleListener as target, both cast back in each event. A dismissal clears the stored ad,
 * stamps lastShownTime, closes the loading dialog, reloads, and then calls onInterstitialClosed. A
 * failure to show does the same steps apart from the timestamp and ends with onInterstitialFailed.
 * A successful show only runs the superclass method.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class MediationFullScreenCallback extends FullScreenContentCallback {
	private static final String TAG = "InterstitialAdManager";

	/**
	 * Always 0 from the only constructor, so the case 0 branches are the ones that run.
	 */
	public final int kind;
	public final Object listener;
	public final Object target;

	public MediationFullScreenCallback(InterstitialAdManager manager, AdLifecycleListener lifecycleListener) {
		this.kind = 0;
		this.listener = manager;
		this.target = lifecycleListener;
	}

	@Override public void onAdShowedFullScreenContent() {
		switch (kind) {
			default:
				super.onAdShowedFullScreenContent();
		}
	}

	@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
		switch (kind) {
			case 0: {
				Log.e(TAG, "Interstitial ad failed to show: " +
						adError.getMessage());

				((InterstitialAdManager) listener).interstitialAd = null;
				((InterstitialAdManager) listener).dismissLoadingDialog();
				((InterstitialAdManager) listener).loadAd();
				((AdLifecycleListener) target)
						.onInterstitialFailed();
				break;
			}
		}
	}

	@Override public final void onAdDismissedFullScreenContent() {
		switch (kind) {
			case 0: {
				Log.d(TAG, "Interstitial ad dismissed");

				InterstitialAdManager manager =
						(InterstitialAdManager) listener;

				manager.interstitialAd = null;
				// Here the time is recorded on dismissal, whereas InterstitialDisplayCallback
				// records it when the ad is shown.
				manager.lastShownTime = System.currentTimeMillis();
				manager.dismissLoadingDialog();
				manager.loadAd();
				((AdLifecycleListener) target)
						.onInterstitialClosed();
				break;
			}
		}
	}
}
