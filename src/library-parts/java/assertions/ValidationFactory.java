/*
 * Starts a validation chain by wrapping a value and a mode in a ValidValue tied to the single
 * shared factory instance.
 */
package assertions;

public final class ValidationFactory {
    public static final ValidationFactory instance = new ValidationFactory();

    public static ValidValue create(int verificationMode, Object value) {
        ValidationFactory validationFactory = instance;
        return new ValidValue(value, verificationMode, validationFactory);
    }
}
