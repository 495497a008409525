/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry serves.
 * It loads no ads: every load request reports a failure.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
