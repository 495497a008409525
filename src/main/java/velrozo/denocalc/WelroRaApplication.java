/*
 * At process start, starts NativeAdManager, initializes InterstitialAdManager and calls
 * SettingsActivity.applyTheme, all before any activity is created.
 */
package velrozo.denocalc;

import ads.InterstitialAdManager;
import ads.NativeAdManager;

import android.app.Application;

public class WelroRaApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();

        NativeAdManager.getInstance().start(this);
        InterstitialAdManager.getInstance().init(this);
        SettingsActivity.applyTheme(this);
    }
}
