/*
 * Hands a fixed long value, boxed as a Long, to a DelayTimer callback when run, for example after
 * being posted to another thread.
 */
package app.welrora.data;

public final class DeliverLongTask implements Runnable {
    public final callbacks.DelayTimer callback;
    public final long value;

    public DeliverLongTask(callbacks.DelayTimer callback, long value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        Long resultValue = this.value;
        callback.accept(resultValue);
    }
}
