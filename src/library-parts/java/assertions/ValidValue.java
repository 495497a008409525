/*
 * Represents the passing state of a chained validation: ensure keeps returning the same object
 * while each condition holds, and on the first failure it switches to a FailedValidation that
 * carries the value, message, factory and mode.
 */
package assertions;

import functional.l_2;

public final class ValidValue extends Validation {
    public final Object value;

    public final int verificationMode;

    public final ValidationFactory factory;

    public ValidValue( Object value, int verificationMode, ValidationFactory factory) {
        this.value = value;
        this.verificationMode = verificationMode;
        this.factory = factory;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Validation ensure(String str, l_2 condition) {
        Object value = this.value;
        // condition.g must return a Boolean; any other result type makes this cast throw
        // ClassCastException.
        if (((Boolean)condition.g(value)).booleanValue()) {
            return this;
        }

        return new FailedValidation(value, str, this.factory, this.verificationMode);
    }
}
