/*
 * Signals a missing element, passing only its message to NoSuchElementException.
 */
package channel.segments;

import java.util.NoSuchElementException;

public final class NoElementException extends NoSuchElementException {
    public NoElementException(String str) {
        super(str);
    }
}
