/*
 * Value object for one encoder error, holding its cause, detail text and numeric code;
 * EncodeJobHandler adds these to the settings' messages.
 */
package com.melrolin.ui;

public class EncoderError {
    Exception cause;
    String detail;
    int code;

    public EncoderError(Exception cause, String detail, int code) {
        super();
        this.cause = cause;
        this.detail = detail;
        this.code = code;
    }

    @Override
    public String toString() {
        // Joins cause, detail and code with commas, for example: null, Disk full, 2.
        StringBuilder sb = new StringBuilder();
        sb.append(cause);
        sb.append(", ");
        sb.append(detail);
        sb.append(", ");
        sb.append(code);
        return sb.toString();
    }

    public final String getDetail() {
        return detail;
    }

    public final int getCode() {
        return code;
    }

    public final Exception getCause() {
        return cause;
    }

    @Override
    public final boolean equals(Object o) {
        // Two errors are equal when their details match ignoring case and their codes match; the
        // cause is never compared, and detail must be non-null. Any other type falls back to
        // identity.
        if (o instanceof EncoderError) {
            EncoderError other = (EncoderError)o;
            return detail.equalsIgnoreCase(other.getDetail()) && code == other.getCode();
        }
        return super.equals(o);
    }
}
