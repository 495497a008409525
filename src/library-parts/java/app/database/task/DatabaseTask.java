// Library-only parts of the R8-merged class app.database.task.DatabaseTask (the default branch: the emoji2 EmojiCompat font-metadata loader that ReportExporter's library role starts), moved out of the build; the app kinds 0-11 stay in src/main/java.
package app.database.task;

import emoji.EmojiConfigFactory;
import app.report.ReportExporter;
import loading.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class DatabaseTask implements Runnable {
    public final void run() {
        switch (taskId) {
            default: {
                ReportExporter reportExporter = (ReportExporter) target;
                LoadCallback loadCallback = (LoadCallback) argument;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) callback;
                try {
                    androidx.emoji2.text.g config = EmojiConfigFactory.createConfig(reportExporter.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The loader is reached through config.b, and its executor is set while
                    // holding the loader's own lock (metadataLoader.g). This happens before the
                    // load below is started, so the load uses this executor.
                    androidx.emoji2.text.p_2 metadataLoader = (androidx.emoji2.text.p_2) (androidx.emoji2.text.i_2) config.b;
                    synchronized (metadataLoader.g) {
                        metadataLoader.i = executor;
                    }
                    ((androidx.emoji2.text.i_2) config.b).b(new androidx.emoji2.text.k_2(loadCallback, executor));
                } catch (Throwable t) {
                    loadCallback.onFailed(t);
                    executor.shutdown();
                }
            }
        }
    }
}
