package app.calculator;

import android.util.Log;

import ads.AdLoadCallback;

/**
 * Mode 0 serves ad refresh, other modes the first native ad load. Only the log text and the extra
 * getContext() check differ.
 */
public final class AdLoadListener implements AdLoadCallback {
    public final CalculatorFragment fragment;
    public final int mode;
    public AdLoadListener(CalculatorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFailed() {
        switch (mode) {
            case 0:
                Log.d("CalculatorFragment", "Ad refresh failed");
                break;
            default:
                Log.d("CalculatorFragment", "Native ad failed to load");
                break;
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (mode) {
            case 0:
                // The ad is shown only while isAdded() is true and the container exists, so a late
                // callback does nothing.
                if (fragment.isAdded() && fragment.adContainer != null) {
                    CalculatorFragment.showNativeAd(fragment);
                }
                break;
            default:
                if (fragment.isAdded() && fragment.adContainer != null && fragment.getContext() != null) {
                    CalculatorFragment.showNativeAd(fragment);
                }
                break;
        }
    }
}
