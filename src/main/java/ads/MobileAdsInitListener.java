/*
 * After MobileAds initialization completes, posts an InterstitialAdTask with action 2 to the
 * manager's handler, so the manager's loadAd runs five seconds later on that handler's thread.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener {
	private static final String TAG = "InterstitialAdManager";

	public final InterstitialAdManager owner;

	public MobileAdsInitListener(InterstitialAdManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onInitializationComplete(InitializationStatus status) {
		InterstitialAdManager manager = owner;
		Log.d(TAG, "MobileAds initialization complete");
		// 5_000 ms is five seconds; action 2 calls loadAd directly and does not repeat the network
		// check done by action 0.
		manager.handler.postDelayed(new InterstitialAdTask(manager, 2), 5_000);
	}
}
