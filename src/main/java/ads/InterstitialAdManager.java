package ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

import app.database.task.DatabaseTask;
import velrozo.denocalc.tasks.TaskRunnable;

/**
 * Singleton that keeps one interstitial loaded and shows it in front of a flow (report, leaving a
 * screen). The flow goes on through the listener whether the ad closes, fails, or was never loaded.
 */
public final class InterstitialAdManager {
    private static final String TAG = "InterstitialAdManager";

    public static InterstitialAdManager instance;

    /** The application context, held weakly; the load steps read it. */
    public WeakReference<Context> contextRef;
    /** The Activity that shows the next interstitial, set by attach on each screen. */
    public WeakReference<Activity> activityRef;
    /** True from loadAd until the load callback (or a skipped load) clears it. */
    public boolean loading;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog loadingDialog;
    /** The loaded ad, or null; an ad is shown at most once. */
    public InterstitialAd interstitialAd;
    /** Wall-clock time in ms of the last interstitial shown or dismissed. */
    public long lastShownTime;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Initializes the ads SDK off the main thread. Its completion listener starts the first load
     * 5 s later.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        contextRef = new WeakReference<>(appContext);
        new Thread(new TaskRunnable(this, 2, appContext)).start();
    }

    /** Keeps the current Activity, weakly, for the next show. */
    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void clearActivity() {
        activityRef = null;
    }

    /**
     * Starts a load unless one is running or an ad is already held. The network check runs on its
     * own thread.
     */
    public void loadAd() {
        if (loading || interstitialAd != null) {
            return;
        }
        loading = true;
        new Thread(new InterstitialAdTask(this, 0)).start();
    }

    /** Reached by the retry 60 s after a failed load, so it loads again. */
    public void retryLoad() {
        loadAd();
    }

    public void dismissLoadingDialog() {
        handler.post(new InterstitialAdTask(this, 1));
    }

    /**
     * Called just before the ad is shown and again if showing throws: the manager may load again
     * and the loading dialog goes away.
     */
    public void resetAdState() {
        loading = false;
        dismissLoadingDialog();
    }

    /**
     * Shows the loaded interstitial for placement, then tells listener when it closes or fails.
     * With no ad or no Activity, listener hears onInterstitialFailed at once and a new load starts.
     */
    public void showInterstitial(String placement, AdLifecycleListener listener) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null && interstitialAd != null) {
            Log.d(TAG, "Showing interstitial for " + placement);
            handler.post(new TaskRunnable(this, 3, activity));
            interstitialAd.setFullScreenContentCallback(new MediationFullScreenCallback(this, listener));
            handler.post(new DatabaseTask(this, activity, listener, 1));
            return;
        }
        Log.d(TAG, "Interstitial not ready for " + placement);
        listener.onInterstitialFailed();
        loadAd();
    }
}
