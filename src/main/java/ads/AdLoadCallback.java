/*
 * Tells the caller whether an ad load succeeded or failed.
 */
package ads;

public interface AdLoadCallback {
    void onAdLoaded();

    void onLoadFailed();
}
