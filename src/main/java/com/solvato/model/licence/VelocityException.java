/*
 * Checked exception for a bad velocity value; only the double constructor stores the value, and
 * the others leave it at 0.0.
 */
package com.solvato.model.licence;

public class VelocityException extends Exception {

    private double velocity;

    public VelocityException(double velocity) {
        // %f prints six decimals in the default locale, so 1.5 gives "wrong velocity value
        // 1.500000" (or 1,500000 under a German locale).
        super(String.format("wrong velocity value %f", velocity));
        this.velocity = velocity;
    }

    public VelocityException() {
        super();
    }

    public VelocityException(String message) {
        super(message);
    }

    public VelocityException(String message, Throwable cause) {
        super(message, cause);
    }

    public VelocityException(Throwable cause) {
        super(cause);
    }
}
