/*
 * Runs one step of the interstitial flow, chosen by action: 0 checks connectivity and, only when
 * connected, posts action 3 to the manager's handler; 1 dismisses the manager's loading dialog; 2
 * calls the manager's loadAd; any other value sends the actual ad request. The context comes from
 * the manager's weak reference, and both the offline case and a lost context set the manager's
 * loading flag back to false. A finished request reports to an InterstitialLoadCallback for the
 * same manager.
 */
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import velrozo.denocalc.R;

/**
 * Runs one InterstitialAdManager step chosen by action: network check before loading,
 * dismissing the loading dialog, loading, or requesting the interstitial ad.
 */
public final class InterstitialAdTask implements Runnable {
	private static final String TAG = "InterstitialAdManager";

	public final int action;
	public final InterstitialAdManager owner;

	public InterstitialAdTask(InterstitialAdManager owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0: {
				InterstitialAdManager manager = owner;
				// The weak reference may be unset or cleared; a null context is treated the same
				// as having no network.
				Context context = manager.contextRef != null ? manager.contextRef.get() : null;
				boolean connected = false;
				if (context != null) {
					try {
						ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (cm != null) {
							NetworkInfo ni = cm.getActiveNetworkInfo();
							connected = ni != null && ni.isConnected();
						}
					} catch (Exception e) {
						Log.e(TAG, "Error checking network availability", e);
					}
				}

				// Resetting loading here lets a later load attempt proceed instead of waiting for
				// a request that was never sent.
				if (!connected) {
					Log.d(TAG, "Network not available, skipping ad load");
					manager.loading = false;
					return;
				}

				// Action 3 matches no case, so it runs the default branch, which sends the request
				// on the handler's thread.
				manager.handler.post(new InterstitialAdTask(manager, 3));
				break;
			}

			case 1: {
				InterstitialAdManager manager = owner;
				if (manager.loadingDialog != null && manager.loadingDialog.isShowing()) {
					try {
						manager.loadingDialog.dismiss();
						// The reference is cleared only after a successful dismiss; if dismiss
						// throws, the dialog stays referenced.
						manager.loadingDialog = null;
						Log.d(TAG, "Loading dialog dismissed");
					} catch (Exception e) {
						Log.e(TAG, "Error dismissing loading dialog", e);
					}
				}
				break;
			}

			case 2:
				owner.loadAd();
				break;

			default: {
				InterstitialAdManager manager = owner;
				Context context = manager.contextRef != null ? manager.contextRef.get() : null;
				// Without a context no request can be built, so the load ends here with loading
				// cleared.
				if (context == null) {
					manager.loading = false;
				} else {
					AdRequest request = new AdRequest.Builder().build();
					InterstitialAd.load(
							context,
							context.getString(R.string.interstitial_id),
							request,
							new InterstitialLoadCallback(manager)
					);
				}
			}
		}
	}
}
