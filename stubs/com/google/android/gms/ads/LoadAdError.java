/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry serves.
 * It loads no ads: every load request reports a failure.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
