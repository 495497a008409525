/*
 * Wraps the pool's acquire and release so each runs while holding the same per-instance lock,
 * which serializes pool access across threads.
 */
package app.pool;

public final class SynchronizedPool extends BasePool {
    /**
     * The one monitor both overrides lock, so neither can run alongside the other on the same
     * pool.
     */
    public final Object lock;

    public SynchronizedPool(int n) {
        super(n);
        this.lock = new Object();
    }

    @Override
    public final Object acquire() {
        Object object = this.lock;
        synchronized (object) {
            object = super.acquire();
            return object;
        }
    }

    @Override
    public final boolean release(Object t) {
        Object object = this.lock;
        synchronized (object) {
            boolean bl = super.release(t);
            return bl;
        }
    }
}
