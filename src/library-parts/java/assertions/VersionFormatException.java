/*
 * Checked exception type with an optional message, so callers must declare it or catch it.
 */
package assertions;

public final class VersionFormatException extends Exception {
    public VersionFormatException() {
        super();
    }

    public VersionFormatException(String str) { super(str); }
}
