// Library-only parts of the R8-merged ads.MediationFullScreenCallback (kind 1: the GMA mediation adapter's callback, its constructor and branches), moved out of the build.
package ads;

// Imports of the merged class used only by these parts:
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

// Constructor (kind 1):
	public MediationFullScreenCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener interstitialListener) {
		this.kind = 1;
		this.target = adapter;
		this.listener = interstitialListener;
	}

// onAdShowedFullScreenContent(), switch (kind):
			case 1:
				((MediationInterstitialListener) listener)
						.onAdOpened(((AbstractAdViewAdapter) target));
				break;

// onAdFailedToShowFullScreenContent(AdError e), switch (kind):
			// For kind 1, a show failure is not forwarded to the mediation listener.
			default:
				super.onAdFailedToShowFullScreenContent(e);

// onAdDismissedFullScreenContent(), switch (kind):
			default:
				((MediationInterstitialListener) listener)
						.onAdClosed(((AbstractAdViewAdapter) target));
