/*
 * Pairs a numeric error code with a resource key; lookupMessage resolves the key through
 * ConversionController.getMessage and returns null when there is no key. The base localize ignores
 * its detail. formatMessage drops one trailing period and appends ": detail" when detail is
 * present, so "File missing." with "a.avi" gives "File missing: a.avi".
 */
package com.melrolin.ui;

public class MessageKey {
    private int code;
    private String resourceKey;

    public MessageKey(int code, String resourceKey) {
        this.code = code;
        this.resourceKey = resourceKey;
    }

    public String localize(String detail) {
        return this.lookupMessage();
    }

    public final String lookupMessage() {
        String message = null;
        if (this.resourceKey != null) {
            message = ConversionController.getMessage(this.resourceKey);
        }

        return message;
    }

    public final String formatMessage(String detail) {
        String message = this.lookupMessage();
        if (message.endsWith(".")) {
            message = message.substring(0, message.length() - 1);
        }

        if (detail != null) {
            message = message + ": " + detail;
        }

        return message;
    }

    public final int getCode() {
        return this.code;
    }
}
