/*
 * Shows the splash layout with the app's version name, a progress bar and welcome texts, then runs
 * an IntegrityCheckTask on the main thread one second later. The task is posted through
 * delayHandler and kept in launchRunnable so onDestroy can cancel it if the activity goes away
 * before the delay ends.
 */
package velrozo.denocalc;

import common.IntegrityCheckTask;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    public Handler delayHandler;
    public IntegrityCheckTask launchRunnable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        try {
            // Flags of 0 request only basic package info, which already includes versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), ZERO);
            TextView versionText = findViewById(R.id.version_text);
            if (versionText != null) {
                versionText.setText("Version " + packageInfo.versionName);
                versionText.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails the version text still appears, using a fixed fallback
            // string.
            TextView versionText = findViewById(R.id.version_text);
            if (versionText != null) {
                versionText.setText("Version 1.0.0");
                versionText.setVisibility(View.VISIBLE);
            }
            e.printStackTrace();
        }

        ProgressBar progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        TextView welcomeText = findViewById(R.id.welcome_text);
        if (welcomeText != null) {
            welcomeText.setVisibility(View.VISIBLE);
        }
        TextView appTextView = findViewById(R.id.textView);
        if (appTextView != null) {
            appTextView.setVisibility(View.VISIBLE);
        }
        delayHandler = new Handler(Looper.getMainLooper());
        launchRunnable = new IntegrityCheckTask(this, 3);
        // Runs 1000 ms after onCreate on the main looper; the 3 is handed to the task as given.
        delayHandler.postDelayed(launchRunnable, 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending callback keeps the task from running after this activity is
        // destroyed.
        if (delayHandler != null && launchRunnable != null) {
            delayHandler.removeCallbacks(launchRunnable);
        }
    }
}
