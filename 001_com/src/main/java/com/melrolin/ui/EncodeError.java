/*
 * Holds an encode error's cause, message and line number, each readable by a getter; toString
 * joins the three with commas.
 */
package com.melrolin.ui;

public class EncodeError {
    Exception cause;
    String message;
    int line;

    public EncodeError(Exception cause, String message, int line) {
        this.cause = cause;
        this.message = message;
        this.line = line;
    }

    @Override
    public String toString() {
        return this.cause + ", " + this.message + ", " + this.line;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getLine() {
        return this.line;
    }

    public final Exception getCause() {
        return this.cause;
    }
}
