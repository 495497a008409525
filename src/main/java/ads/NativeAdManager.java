/*
 * Caches native ads per screen id and runs loads on a single-thread executor and refreshes on a
 * single-thread scheduler, both through AdTask, with action 0 for a load and 1 for a refresh.
 * Per-screen state is kept in maps keyed by the same screen id. start must run first: until then
 * contextRef is null, so display and network checks return false. Fragments call resumeRefresh and
 * pauseRefresh as they gain and lose focus, recordDisplay when an ad appears and cleanup at the
 * end. Meanwhile onNetworkChanged cancels every pending refresh on disconnect and reschedules the
 * visible screens on reconnect.
 */
package ads;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.tasks.DeferredTask;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import velrozo.denocalc.R;

/**
 * Singleton that loads, caches, displays and periodically refreshes native ads per screen.
 */
public final class NativeAdManager {

    /**
     * Shared by every log call in this class.
     */
    private static final String TAG = "AdManager";

    // Refresh interval: 90 seconds
    private static final long REFRESH_INTERVAL_MS = 90_000L;

    // Shortest delay before a scheduled refresh (5 seconds)
    private static final long MIN_REFRESH_DELAY_MS = 5_000L;

    // Singleton instance
    public static NativeAdManager instance;

    // Executors and handlers
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runs only refresh tasks from scheduleRefresh; ensureExecutors swaps in a new one when this
     * has been shut down, so other code must not keep its own reference.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Context and state
    public WeakReference<Context> contextRef;

    // Screen-based data structures
    public final HashMap<String, NativeAd> nativeAds = new HashMap<>();
    /**
     * Set to true by loadNativeAd before the load is queued, and any further request for that
     * screen is dropped while it stays true; cleanup and forceCleanupAll remove the entries.
     */
    public final HashMap<String, Boolean> loadingFlags = new HashMap<>();
    /**
     * Holds at most one pending refresh per screen, because scheduleRefresh cancels the previous
     * future before storing a new one.
     */
    public final HashMap<String, ScheduledFuture<?>> refreshTimers = new HashMap<>();
    /**
     * True between resumeRefresh and pauseRefresh; scheduleRefresh does nothing unless the entry
     * is true, and onNetworkChanged reschedules only true entries.
     */
    public final HashMap<String, Boolean> visibleScreens = new HashMap<>();
    /**
     * The callback of each screen's scheduled refresh, kept until pauseRefresh, so a reconnect can
     * schedule the refresh again.
     */
    public final HashMap<String, AdLoadCallback> refreshCallbacks = new HashMap<>();
    /**
     * Wall-clock milliseconds of the latest recordDisplay, which scheduleRefresh uses to shorten
     * the next delay.
     */
    public final HashMap<String, Long> displayTimes = new HashMap<>();

    // Network monitoring
    public ConnectivityReceiver networkReceiver;
    /**
     * Starts true, so the check in start only changes anything when it finds the network down;
     * that run cancels timers, and none exist yet.
     */
    public boolean networkAvailable = true;

    // Singleton access
    public static synchronized NativeAdManager getInstance() {
        // The method is synchronized on the class, so two threads calling it first still receive
        // the same instance.
        if (instance == null) {
            // Creation also allocates both executors through the field initializers.
            instance = new NativeAdManager();
        }
        return instance;
    }

    // ============ PUBLIC API ============

    /**
     * Starts the native ad manager
     */
    public void start(Context appContext) {
        // Only the application context is kept, and weakly, so an Activity passed in is never
        // held; a null appContext throws here.
        this.contextRef = new WeakReference<>(appContext.getApplicationContext());

        // Initialize executors if needed
        ensureExecutors();

        // Check initial network state
        onNetworkChanged();

        // Register network monitoring
        Context context = contextRef.get();
        // The weak reference can already be empty, in which case no receiver is registered and
        // connectivity changes go unnoticed.
        if (context != null) {
            // Each call to start registers a new receiver and overwrites this field with it.
            networkReceiver = new ConnectivityReceiver(this, 0);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it stays active across Activity changes.
            context.registerReceiver(networkReceiver, filter);
            Log.d(TAG, "Network monitoring setup complete");
        }

        // Queued on the single-thread executor, so it runs after this setup and before any load
        // queued later.
        executor.execute(new DeferredTask(this, 5));
    }

    /**
     * Loads a native ad for a specific screen/fragment
     */
    public void loadNativeAd(String screenId, AdLoadCallback callback) {
        // Submitting to a shut-down executor throws RejectedExecutionException, so the executors
        // are checked first.
        ensureExecutors();

        // Check if already loading
        if (loadingFlags.containsKey(screenId) && Boolean.TRUE.equals(loadingFlags.get(screenId))) {
            // The second caller's callback is dropped without being called.
            Log.d(TAG, "Ad already loading for " + screenId);
            return;
        }

        // The flag is set on the calling thread before the task is queued, so a repeat call made
        // before the task even starts is already rejected.
        loadingFlags.put(screenId, true);
        // Action 0 performs the load for this screen on the executor thread.
        executor.execute(new AdTask(this, screenId, callback, 0));
    }

    /**
     * Records when an ad is displayed - for smart timing
     */
    public void recordDisplay(String screenId) {
        // Wall-clock time, the same clock scheduleRefresh subtracts from.
        long currentTime = System.currentTimeMillis();
        // Overwrites any earlier time, so the refresh delay counts from the most recent display.
        displayTimes.put(screenId, currentTime);
        Log.d(TAG, "\ud83d\udcfa Ad displayed for " + screenId + " at " + currentTime);
    }

    /**
     * Call this when fragment loses focus
     */
    public void pauseRefresh(String screenId) {
        // Marking the screen invisible first makes any scheduleRefresh that follows skip this
        // screen.
        visibleScreens.put(screenId, false);
        // Without a stored callback, a later reconnect in onNetworkChanged does not reschedule
        // this screen.
        refreshCallbacks.remove(screenId);

        ScheduledFuture<?> timer = refreshTimers.get(screenId);
        if (timer != null && !timer.isCancelled()) {
            // false lets a refresh that is already running finish rather than interrupting it.
            timer.cancel(false);
            // The entry is removed only if the timer was still live; an already cancelled future
            // stays in the map until scheduleRefresh replaces it.
            refreshTimers.remove(screenId);
            Log.d(TAG, "\u23f8\ufe0f Paused ad refresh for " + screenId);
        }
    }

    /**
     * Call this when fragment gains focus
     */
    public void resumeRefresh(String screenId, AdLoadCallback callback) {
        // Visibility is recorded even when offline; the callback is not stored then, so a
        // reconnect reschedules this screen only if refreshCallbacks still holds an older
        // callback.
        visibleScreens.put(screenId, true);

        if (!networkAvailable) {
            Log.w(TAG, "\ud83d\udcf5 Cannot resume ad refresh for " + screenId + " - no network connection");
            return;
        }

        // The flag was set just above, so an online call always reaches scheduleRefresh.
        if (Boolean.TRUE.equals(visibleScreens.get(screenId))) {
            scheduleRefresh(screenId, callback);
            Log.d(TAG, "\u25b6\ufe0f Resumed ad refresh for " + screenId);
        }
    }

    /**
     * Clean up resources for a specific screen
     */
    public void cleanup(String screenId) {
        // pauseRefresh below also removes the refresh callback, so afterwards no map holds state
        // for this screen.
        Log.d(TAG, "\ud83e\uddf9 Starting cleanup for screen: " + screenId);

        // Cancel any scheduled refresh
        pauseRefresh(screenId);

        // Clear display time
        displayTimes.remove(screenId);

        // Properly cleanup native ad with logging
        NativeAd ad = nativeAds.get(screenId);
        // Destroy releases the SDK ad; a failure is only logged, so the entry is still removed and
        // the flags are still cleared.
        if (ad != null) {
            try {
                ad.destroy();
                Log.d(TAG, "\u2705 Native ad destroyed for " + screenId);
            } catch (Exception e) {
                Log.e(TAG, "\u274c Error destroying native ad for " + screenId, e);
            }
            // Removed whether or not destroy threw, so a broken ad is never displayed again.
            nativeAds.remove(screenId);
        }

        // Clearing the flag lets a later loadNativeAd for this screen go ahead even if a load was
        // in progress.
        loadingFlags.remove(screenId);
        visibleScreens.remove(screenId);

        Log.d(TAG, "\u2705 Complete cleanup finished for " + screenId);
    }

    /**
     * Shows the cached bigger native ad in the given container.
     * Returns true when an ad was displayed, otherwise hides the container where possible.
     */
    public boolean displayBiggerNativeAd(ViewGroup container) {
        // The early returns above the cached-ad check leave the container's visibility unchanged;
        // only a missing ad or a display error hides it.
        if (container == null) {
            return false;
        }
        if (contextRef == null) {
            Log.e(TAG, "contextRef is null in displayBiggerNativeAd()");
            return false;
        }
        Context context = contextRef.get();
        if (context == null) {
            Log.e(TAG, "contextRef.get() returned null in displayBiggerNativeAd()");
            return false;
        }
        // Reads the ad cached under this fixed screen id, so only a load requested with that same
        // id can fill this slot.
        NativeAd ad = nativeAds.get("transaction_complete_bigger_ad");
        if (ad == null) {
            // GONE also removes the container's space from the layout.
            container.setVisibility(View.GONE);
            return false;
        }
        try {
            // Bigger native ad layout
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad_bigger_layout, container, false);
            // Inflated without attaching, then swapped in after removeAllViews, so repeated calls
            // replace the previous ad view instead of stacking views.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            // Filled after being added; a layout whose root is not a NativeAdView fails at the
            // cast above and lands in the catch.
            populateBiggerNativeAdView(adView, ad);
            Log.d(TAG, "\ud83d\udcb0 Bigger native ad displayed for maximum revenue on transaction_complete_bigger_ad");
            return true;
        } catch (Exception e) {
            // Any failure during inflation or population hides the container and reports false.
            Log.e(TAG, "Error displaying bigger native ad: " + e.getMessage());
            container.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Fills the bigger native ad layout, hiding components the ad doesn't provide.
     */
    public static void populateBiggerNativeAdView(NativeAdView adView, NativeAd nativeAd) {
        // Only adView is checked; nativeAd must be non-null because every branch below reads from
        // it.
        if (adView == null) {
            return;
        }
        // Each asset view is looked up by id and skipped when the layout lacks it; every view
        // found is registered with adView so the SDK links it to the ad.
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        if (headlineView != null) {
            // The headline is hidden only when null, while most other texts below are hidden when
            // null or empty.
            if (nativeAd.getHeadline() != null) {
                headlineView.setText(nativeAd.getHeadline());
                headlineView.setVisibility(View.VISIBLE);
            } else {
                headlineView.setVisibility(View.GONE);
            }
            adView.setHeadlineView(headlineView);
        }
        TextView bodyView = adView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            // A body of "" counts as missing and is hidden rather than shown blank.
            if (nativeAd.getBody() != null && !nativeAd.getBody().isEmpty()) {
                bodyView.setText(nativeAd.getBody());
                bodyView.setVisibility(View.VISIBLE);
            } else {
                bodyView.setVisibility(View.GONE);
            }
            adView.setBodyView(bodyView);
        }
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            if (nativeAd.getCallToAction() != null && !nativeAd.getCallToAction().isEmpty()) {
                callToActionView.setText(nativeAd.getCallToAction());
                callToActionView.setVisibility(View.VISIBLE);
            } else {
                // The button is always visible, with "Learn More" used when the ad supplies no
                // call to action or an empty one.
                callToActionView.setText("Learn More");
                callToActionView.setVisibility(View.VISIBLE);
            }
            adView.setCallToActionView(callToActionView);
        }
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        if (iconView != null) {
            if (nativeAd.getIcon() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            adView.setIconView(iconView);
        }
        TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
        if (advertiserView != null) {
            if (nativeAd.getAdvertiser() != null && !nativeAd.getAdvertiser().isEmpty()) {
                advertiserView.setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(View.VISIBLE);
            } else {
                advertiserView.setVisibility(View.GONE);
            }
            adView.setAdvertiserView(advertiserView);
        }
        RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
        TextView ratingTextView = adView.findViewById(R.id.ad_rating_text);
        if (starRatingView != null) {
            // Shown only for a positive rating; for example 4.5 becomes "4.5★" through %.1f, using
            // the default locale's decimal separator.
            if (nativeAd.getStarRating() != null && nativeAd.getStarRating() > 0.0) {
                starRatingView.setRating(nativeAd.getStarRating().floatValue());
                starRatingView.setVisibility(View.VISIBLE);
                if (ratingTextView != null) {
                    ratingTextView.setText(String.format("%.1f\u2605", Float.valueOf(nativeAd.getStarRating().floatValue())));
                    ratingTextView.setVisibility(View.VISIBLE);
                }
            } else {
                starRatingView.setVisibility(View.GONE);
                if (ratingTextView != null) {
                    ratingTextView.setVisibility(View.GONE);
                }
            }
            adView.setStarRatingView(starRatingView);
        }
        TextView storeView = adView.findViewById(R.id.ad_store);
        if (storeView != null) {
            if (nativeAd.getStore() != null && !nativeAd.getStore().isEmpty()) {
                storeView.setText(nativeAd.getStore());
                storeView.setVisibility(View.VISIBLE);
            } else {
                storeView.setVisibility(View.GONE);
            }
            adView.setStoreView(storeView);
        }
        TextView priceView = adView.findViewById(R.id.ad_price);
        if (priceView != null) {
            if (nativeAd.getPrice() != null && !nativeAd.getPrice().isEmpty()) {
                priceView.setText(nativeAd.getPrice());
                priceView.setVisibility(View.VISIBLE);
            } else {
                // Like the button, the price is always visible and reads "Free" when the ad has
                // none.
                priceView.setText("Free");
                priceView.setVisibility(View.VISIBLE);
            }
            adView.setPriceView(priceView);
        }
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Only registered here; the media content comes from the ad once setNativeAd runs.
        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }
        AdChoicesView adChoicesView = adView.findViewById(R.id.ad_choices);
        if (adChoicesView != null) {
            adView.setAdChoicesView(adChoicesView);
        }
        // Called last, after every asset view has been registered, because setNativeAd reads those
        // registrations.
        adView.setNativeAd(nativeAd);
        Log.d(TAG, "\ud83d\udcfa Bigger native ad populated with all available components");
    }

    /**
     * Fills the standard native ad layout.
     */
    public static void populateNativeAdView(NativeAdView adView, NativeAd nativeAd) {
        // Unlike the bigger layout, adView is not checked for null and the headline is set even
        // when it is null.
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());
            adView.setHeadlineView(headlineView);
        }
        TextView bodyView = adView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            // Empty strings are shown as they are here; only null hides a field.
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.GONE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
            }
            adView.setBodyView(bodyView);
        }
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            if (nativeAd.getCallToAction() == null) {
                // INVISIBLE keeps the button's space so the layout does not shift, while body and
                // icon use GONE and collapse.
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(nativeAd.getCallToAction());
            }
            adView.setCallToActionView(callToActionView);
        }
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        if (iconView != null) {
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            adView.setIconView(iconView);
        }
        TextView priceView = adView.findViewById(R.id.ad_price);
        if (priceView != null) {
            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(nativeAd.getPrice());
            }
            adView.setPriceView(priceView);
        }
        TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
        if (advertiserView != null) {
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
            } else {
                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(nativeAd.getAdvertiser());
            }
            adView.setAdvertiserView(advertiserView);
        }
        RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
        if (starRatingView != null) {
            if (nativeAd.getStarRating() == null) {
                starRatingView.setVisibility(View.INVISIBLE);
            } else {
                starRatingView.setVisibility(View.VISIBLE);
                starRatingView.setRating(nativeAd.getStarRating().floatValue());
            }
            adView.setStarRatingView(starRatingView);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Force cleanup all cached ads and resources
     */
    public void forceCleanupAll() {
        // Executors, contextRef and the network receiver are left in place, so new loads can
        // follow without calling start again.
        Log.d(TAG, "\ud83e\uddf9 Force cleaning up all cached ads...");

        // Cancel all timers
        for (Map.Entry<String, ScheduledFuture<?>> entry : refreshTimers.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isCancelled()) {
                // true interrupts a refresh that is already running, unlike pauseRefresh and
                // scheduleRefresh, which pass false.
                entry.getValue().cancel(true);
                Log.d(TAG, "\u2705 Timer cancelled for " + entry.getKey());
            }
        }
        // The map is cleared after the loop, since removing entries while iterating over entrySet
        // would throw ConcurrentModificationException.
        refreshTimers.clear();

        // Destroy all native ads
        for (Map.Entry<String, NativeAd> entry : nativeAds.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    entry.getValue().destroy();
                    Log.d(TAG, "\u2705 Native ad destroyed for " + entry.getKey());
                } catch (Exception e) {
                    Log.e(TAG, "\u274c Error destroying native ad for " + entry.getKey(), e);
                }
            }
        }
        // Cleared whether or not each destroy succeeded.
        nativeAds.clear();

        loadingFlags.clear();
        visibleScreens.clear();
        // With no callbacks left, a reconnect reschedules nothing until resumeRefresh is called
        // again.
        refreshCallbacks.clear();
        displayTimes.clear();

        Log.d(TAG, "\u2705 Force cleanup completed - all ads destroyed");
    }

    /**
     * Recreates the executors when missing or shut down
     */
    public void ensureExecutors() {
        // A terminated executor is also shut down, so the isShutdown test alone would catch both;
        // the old instance is only replaced, never restarted.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Schedules the next refresh for a visible screen. The delay is the rest of the
     * 90 second interval since the ad was displayed, but never less than 5 seconds.
     */
    public void scheduleRefresh(String screenId, AdLoadCallback callback) {
        // Both conditions are required; an invisible screen or a lost network leaves any existing
        // timer untouched.
        if (Boolean.TRUE.equals(visibleScreens.get(screenId)) && networkAvailable) {
            Long displayStart = displayTimes.get(screenId);
            long delay = REFRESH_INTERVAL_MS;
            // A screen that has no recorded display waits the full 90,000 ms.
            if (displayStart == null) {
                Log.d(TAG, "\u23f1\ufe0f No display start time for " + screenId + ", using full interval");
            } else {
                // Example: shown 30,000 ms ago leaves 60,000 ms, so the delay is 60,000; shown
                // 100,000 ms ago gives -10,000, which the 5,000 ms floor raises to 5,000.
                long displayed = System.currentTimeMillis() - displayStart;
                long remaining = REFRESH_INTERVAL_MS - displayed;
                delay = Math.max(remaining, MIN_REFRESH_DELAY_MS);
                Log.d(TAG, String.format("\u23f1\ufe0f Smart timing for %s: displayed=%dms, remaining=%dms, final=%dms",
                        screenId, Long.valueOf(displayed), Long.valueOf(remaining), Long.valueOf(delay)));
            }

            ScheduledFuture<?> existingTimer = refreshTimers.get(screenId);
            // Cancelling before scheduling keeps at most one refresh pending per screen; false
            // does not interrupt a refresh already running.
            if (existingTimer != null && !existingTimer.isCancelled()) {
                existingTimer.cancel(false);
            }
            ensureExecutors();
            // Stored so onNetworkChanged can reschedule this screen after a reconnect.
            refreshCallbacks.put(screenId, callback);
            // Action 1 performs the refresh for this screen when the delay ends.
            refreshTimers.put(screenId,
                    scheduler.schedule(new AdTask(this, screenId, callback, 1), delay, TimeUnit.MILLISECONDS));
            Log.d(TAG, String.format("\u23f0 Scheduled smart refresh for %s in %dms", screenId, Long.valueOf(delay)));
            return;
        }
        Log.d(TAG, "\u274c Skipping refresh for " + screenId + " - not visible or no network");
    }

    // ============ NETWORK MONITORING ============

    /**
     * Re-checks connectivity, cancels all refresh timers when the network is lost and schedules
     * the visible screens' refreshes again when it is back
     */
    public void onNetworkChanged() {
        // Only a change of state acts, so repeated broadcasts that report the same state do
        // nothing.
        boolean previouslyAvailable = networkAvailable;
        networkAvailable = isNetworkAvailable();
    
        if (previouslyAvailable != networkAvailable) {
            if (networkAvailable) {
                Log.i(TAG, "\ud83d\udcf6 NETWORK CONNECTED - Resuming ad operations");
    
                // Schedules the refresh of each screen that is still visible again
                for (Map.Entry<String, Boolean> entry : visibleScreens.entrySet()) {
                    // Screens that are visible but have no stored callback, such as one resumed
                    // while offline, are not rescheduled.
                    if (Boolean.TRUE.equals(entry.getValue())) {
                        String screenId = entry.getKey();
                        Log.d(TAG, "\ud83d\udd04 Resuming ad operations for visible screen: " + screenId);
                        if (refreshCallbacks.containsKey(screenId)) {
                            // scheduleRefresh measures from the recorded display time, so an ad
                            // shown more than 85 s ago refreshes after the 5 s minimum.
                            scheduleRefresh(screenId, refreshCallbacks.get(screenId));
                        }
                    }
                }
    
            } else {
                // Only the timers are cancelled: the screens stay visible and keep their callbacks,
                // so reconnecting schedules their refreshes again.
                Log.w(TAG, "\ud83d\udcf5 NETWORK DISCONNECTED - Pausing ad operations and hiding ads");
    
                // Cancel all refresh timers
                for (String screenId : new HashMap<>(refreshTimers).keySet()) {
                    // The loop runs over a copy of the keys so that removing from refreshTimers
                    // cannot throw ConcurrentModificationException; remove returns the future that
                    // is then cancelled.
                    refreshTimers.remove(screenId).cancel(false);
                    Log.d(TAG, "\u23f8\ufe0f Paused ad refresh for " + screenId + " due to network disconnection");
                }
            }
        }
    }

    /**
     * Check if network is available
     */
    public boolean isNetworkAvailable() {
        // Before start, contextRef is null, so the network counts as unavailable.
        if (contextRef == null) {
            Log.e(TAG, "contextRef is null in isNetworkAvailable()");
            return false;
        }
        Context context = contextRef.get();
        if (context == null) {
            Log.e(TAG, "contextRef.get() returned null in isNetworkAvailable()");
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and counts as disconnected.
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!connected) {
            Log.w(TAG, "\ud83d\udcf5 Network unavailable - activeNetworkInfo: " + activeNetworkInfo);
        }
        return connected;
    }

}
