package ads;

import android.util.Log;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

/**
 * kind picks the role and how the untyped fields are cast. 1: listener is a
 * MediationInterstitialListener and target an AbstractAdViewAdapter. 0: listener is an
 * InterstitialAdManager and target an AdLifecycleListener.
 */
public final class MediationFullScreenCallback extends FullScreenContentCallback {
	private static final String TAG = "InterstitialAdManager";

	public final int kind;
	public final Object listener;
	public final Object target;

	public MediationFullScreenCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener interstitialListener) {
		this.kind = 1;
		this.target = adapter;
		this.listener = interstitialListener;
	}

	public MediationFullScreenCallback(InterstitialAdManager manager, AdLifecycleListener lifecycleListener) {
		this.kind = 0;
		this.listener = manager;
		this.target = lifecycleListener;
	}

	@Override public void onAdShowedFullScreenContent() {
		switch (kind) {
			case 1:
				((MediationInterstitialListener) listener)
						.onAdOpened(((AbstractAdViewAdapter) target));
				break;
			// For kind 0, showing is handed to the superclass unchanged.
			default:
				super.onAdShowedFullScreenContent();
		}
	}

	@Override public void onAdFailedToShowFullScreenContent(AdError e) {
		switch (kind) {
			// The manager clears its ad, dismisses the dialog and starts reloading before the
			// lifecycle listener is told.
			case 0: {
				Log.e(TAG, "Interstitial ad failed to show: " +
						e.getMessage());

				((InterstitialAdManager) listener).interstitialAd = null;
				((InterstitialAdManager) listener).dismissLoadingDialog();
				((InterstitialAdManager) listener).loadAd();
				((AdLifecycleListener) target)
						.onInterstitialFailed();
				break;
			}
			// For kind 1, a show failure is not forwarded to the mediation listener.
			default:
				super.onAdFailedToShowFullScreenContent(e);
		}
	}

	@Override public final void onAdDismissedFullScreenContent() {
		switch (kind) {
			case 0: {
				Log.d(TAG, "Interstitial ad dismissed");

				InterstitialAdManager m =
						(InterstitialAdManager) listener;

				m.interstitialAd = null;
				// Here the last shown time is taken at dismissal, not at display.
				m.lastShownTime = System.currentTimeMillis();
				m.dismissLoadingDialog();
				m.loadAd();
				((AdLifecycleListener) target)
						.onInterstitialClosed();
				break;
			}
			default:
				((MediationInterstitialListener) listener)
						.onAdClosed(((AbstractAdViewAdapter) target));
		}
	}
}
