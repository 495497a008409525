/*
 * Stores the work scheduler and delay timer passed to the constructor, along with a new empty map.
 * The code here only keeps these references and defines no behaviour of its own.
 */
package delayedwork;

import androidx.work.Logger;

import timing.DelayTimer;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final WorkScheduler scheduler;
    public final DelayTimer callback;
    public final HashMap pendingWorkSpecs;

    public DelayedWorkTracker(WorkScheduler workScheduler, DelayTimer delayTimer) {
        this.scheduler = workScheduler;
        this.callback = delayTimer;
        this.pendingWorkSpecs = new HashMap();
    }
}
