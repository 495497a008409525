/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry serves.
 * It loads no ads: every load request reports a failure.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
