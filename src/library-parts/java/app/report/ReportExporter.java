// Library-only parts of the R8-merged class app.report.ReportExporter (the (Context) role: work-runtime's no-backup open-helper factory, emoji2's background metadata loader and gms PackageManagerWrapper), moved out of the build; the app (Context, boolean) role stays in src/main/java.
package app.report;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import com.google.android.gms.internal.ads.BF;
import com.google.android.gms.internal.ads.Bk;

import app.database.task.DatabaseTask;
import loader.LoaderCallback;
import platform.PlatformVersion;
import sqlite.OpenHelperFactory;
import sqlite.SqliteProgram;
import sqliteframework.FrameworkOpenHelper;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds and shares the cash counter report. Also acts as an open helper factory
 * and as a background loader for emoji metadata.
 */
public final class ReportExporter implements OpenHelperFactory, androidx.emoji2.text.i_2 {
    /**
     * Stores the application context so that holding this object does not keep the caller's
     * Activity alive.
     */
    public ReportExporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates an open helper for the given configuration, using the no backup directory.
     *
     * @param configuration the configuration holding the callback and database name.
     * @return the new open helper.
     */
    @Override
    public SqliteProgram createConfiguration(BF configuration) {
        // The callback is checked before the context and name, so a configuration missing several
        // fields reports the callback first.
        Bk callback = (Bk) configuration.g;
        if (callback == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        Context context = this.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        String name = (String) configuration.f;
        // A null or empty name is rejected because a database placed in the no-backup directory
        // needs a file name.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        // Rebuilds the configuration with the no-backup flag forced to true, whatever the incoming
        // configuration held.
        BF configuration1 = new BF(context, name, callback, true);
        Context context1 = (Context) configuration1.e;
        Bk callback1 = (Bk) configuration1.g;
        String name1 = (String) configuration1.f;
        boolean noBackupDirectory = configuration1.d;
        return new FrameworkOpenHelper(context1, name1, callback1, noBackupDirectory);
    }

    @Override
    public void b(LoaderCallback sqLiteStatement) {
        androidx.emoji2.text.a_2 sheet = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // At most one worker thread, and no core thread kept. Combined with the next line, the
        // thread ends after 15 seconds idle, so the loader does not hold a thread once it is done.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), sheet);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new DatabaseTask(this, sqLiteStatement, executor, 12));
    }

    public ApplicationInfo getAppInfo(int flags, String pkg) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkg, flags);
    }

    public PackageInfo getPackageInfo2(int flags, String pkg) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkg, flags);
    }

    public boolean isCallerInstantApp() {
        int uid = Binder.getCallingUid();
        // Binder.getCallingUid returns this process's own uid outside a binder call, so that case
        // checks this app itself.
        if (uid == android.os.Process.myUid()) {
            return LoaderCallback.isInstantApp(context);
        }
        // Before Android O this always returns false for other callers.
        if (PlatformVersion.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid returns null for an unknown uid, which yields false.
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }
}
