/*
 * An IllegalStateException subtype for queue state errors, built with no message, a message, or a
 * message and cause.
 */
package channel.segments;

public final class QueueStateException extends IllegalStateException {
    public static final int defaultCode = 0;

    public QueueStateException() {
    }

    public QueueStateException(String str) {
        super(str);
    }

    public QueueStateException(String str, Throwable th) {
        super(str, th);
    }
}
