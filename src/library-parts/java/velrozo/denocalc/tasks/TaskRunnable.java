// Library-only parts of the R8-merged velrozo.denocalc.tasks.TaskRunnable (font callback kind 0, serial-executor task kind 11, profile-installer delay default), moved out of the build.
package velrozo.denocalc.tasks;

import compat.AsyncHandlerFactory;
import executor.DelayedContextTask;
import executor.LockReleaser;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

// run(), switch (this.kind):
        // Any kind not listed below falls through to default, which schedules the
        // profile-installer task.
            case 0:
                FontCallbackHolder fontCallbackHolder = (FontCallbackHolder) this.directMode;
                Typeface typeface = (Typeface) this.contentResolver;
                fontCallbackHolder.onFontRetrieved(typeface);
                return;
            case 11:
                LockReleaser lockReleaser = (LockReleaser) this.directMode;
                Runnable runnable = (Runnable) this.contentResolver;
                lockReleaser.getClass();
                // The lock is released even if runnable throws, and the exception still propagates
                // to the caller.
                try {
                    runnable.run();
                    return;
                } finally {
                    lockReleaser.release();
                }
            default:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.directMode;
                Context context2 = (Context) this.contentResolver;
                profileInstallerInitializer.getClass();
                // From API 28 an async handler is used, so its messages are not held back by
                // synchronization barriers.
                Handler handler2 = Build.VERSION.SDK_INT >= 28 ? AsyncHandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt yields 0–999 and the delay falls between
                // 5000 and 5999 ms.
                int max = Math.max(1000, 1);
                handler2.postDelayed(new DelayedContextTask(context2, 1), new Random().nextInt(max) + 5000);
                return;
