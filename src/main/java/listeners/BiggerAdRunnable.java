/*
 * Runs on the UI thread to change the bigger native-ad container of TransactionCompleteActivity,
 * and is posted by TransactionCompleteAdListener. Mode 0 hides the container after a load failure.
 * Any other mode tries to show the ad through the activity's weakly held NativeAdManager. It hides
 * the container when the network is down, when no ad can be displayed, or when displaying throws.
 * On success it keeps a weak reference to the shown ad and records the display under the same key
 * it used to look the ad up.
 */
package listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import java.lang.ref.WeakReference;

import ads.NativeAdManager;
import velrozo.denocalc.TransactionCompleteActivity;

public final class BiggerAdRunnable
        implements Runnable {

    public final int mode;

    public final TransactionCompleteAdListener parent;

    public BiggerAdRunnable(TransactionCompleteAdListener listener, int mode) {
        this.mode = mode;
        parent = listener;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // This mode does not check the activity itself; it relies on the check that
                // onLoadFailed makes before it posts the runnable.
                parent.activity.adContainer.setVisibility(View.GONE);
                break;
            default:
                TransactionCompleteActivity activity = parent.activity;
                // The state is checked again because the runnable runs later than the callback
                // that posted it, and the activity may be finishing by then.
                if (!activity.isFinishing() && !activity.isDestroyed() && activity.adContainer != null) {
                    // A weak reference returns null from get() once the manager has been
                    // collected, so both a missing reference and a cleared one end in the warning
                    // below.
                    NativeAdManager manager = (activity.adManagerRef != null) ? activity.adManagerRef.get() : null;
                    if (manager == null) {
                        Log.w("TxnCompleteActivity",
                                "AdManager reference is null - cannot display bigger native ad");
                    } else {
                        try {
                            // Network availability is checked first, so no display is attempted
                            // while offline.
                            if (!manager.networkAvailable) {
                                Log.w("TxnCompleteActivity",
                                        "📵 Network disconnected - hiding bigger native ad container");
                                activity.adContainer.setVisibility(View.GONE);
                            } else if (manager.displayBiggerNativeAd(activity.adContainer)) {
                                // The display can succeed while the map holds no ad under this
                                // key; in that case nativeAdRef keeps whatever it held before.
                                NativeAd biggerAd = manager.nativeAds.get("transaction_complete_bigger_ad");
                                if (biggerAd != null) {
                                    activity.nativeAdRef = new WeakReference<>(biggerAd);
                                }
                                activity.adContainer.setVisibility(View.VISIBLE);
                                manager.recordDisplay("transaction_complete_bigger_ad");
                                Log.d("TxnCompleteActivity",
                                        "💰 High-revenue bigger native ad displayed successfully with proper constraints");
                            } else {
                                Log.d("TxnCompleteActivity",
                                        "💰 Bigger native ad not available - hiding container");
                                activity.adContainer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any failure is logged and the container is hidden, so a half-built
                            // ad view is not left on screen.
                            Log.e("TxnCompleteActivity", "Error displaying bigger native ad", e);
                            if (activity.adContainer != null) {
                                activity.adContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Log.w("TxnCompleteActivity",
                            "Cannot display bigger native ad - activity state invalid or container missing");
                }
        }
    }
}
