/*
 * Static pass-through helpers that forward content-URI trigger settings to a JobInfo.Builder and
 * construct JobInfo.TriggerContentUri objects, each delegating directly to the matching framework
 * call without checking its arguments.
 */
package app.report;

import android.app.job.JobInfo;
import android.net.Uri;

public abstract class JobTriggers {
    public static void noOp() {}

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    public static void setTriggerMaxDelay(JobInfo.Builder builder, long j) {
        builder.setTriggerContentMaxDelay(j);
    }

    public static void setTriggerUpdateDelay(JobInfo.Builder builder, long j) {
        builder.setTriggerContentUpdateDelay(j);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
