/*
 * Shared callback for ad loads and background data results, with the mode fixed per instance.
 * Results are not applied here but posted to the fragment's mainHandler wrapped in a TaskRunnable.
 * Ad events are logged on failure, and a loaded ad is displayed only while the fragment still
 * holds its ad container.
 */
package app.calculator;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

import ads.AdLoadCallback;
import app.welrora.data.ResultCallback;
import velrozo.denocalc.tasks.TaskRunnable;

public final class AdCallback implements AdLoadCallback, ResultCallback {
    public final WelroRaFragment fragment;
    public final int mode;

    public AdCallback(WelroRaFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Serializable result) {
        switch (mode) {
            // Mode 1, used by LoadRunnable's denomination structure check, posts task code 10;
            // every other mode posts code 9. Both cast the result to a List without a check.
            case 1:
                final List newDenominations = (List) result;
                fragment.mainHandler.post(new TaskRunnable(this, 10, newDenominations));
                break;
            default:
                final List denominations = (List) result;
                fragment.mainHandler.post(new TaskRunnable(this, 9, denominations));
                break;
        }
    }

    @Override
    public void onLoadFailed() {
        switch (mode) {
            case 0:
                Log.d("WelroRaFragment", "Ad refresh failed");
                break;
            default:
                Log.d("WelroRaFragment", "Native ad failed to load");
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (mode) {
            case 0:
                // Same guard as for any late ad callback: nothing is shown unless isAdded() is true and
                // the container exists.
                if (fragment.isAdded() && fragment.adContainer != null) {
                    WelroRaFragment.displayNativeAd(fragment);
                }
                break;
            default:
                // This branch also requires a non-null context before showing the ad.
                if (fragment.isAdded() && fragment.adContainer != null && fragment.getContext() != null) {
                    WelroRaFragment.displayNativeAd(fragment);
                }
                break;
        }
    }
}
