/*
 * Wraps a cancellable continuation so it can sit as a cell state, and toString prints it inside a
 * WaiterEB label.
 */
package channel.segments;

import coroutines.CancellableContinuation;

public final class Waiter {
    public final CancellableContinuation waiter;

    public Waiter(CancellableContinuation cancellableContinuation) {
        this.waiter = cancellableContinuation;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ')';
    }
}
