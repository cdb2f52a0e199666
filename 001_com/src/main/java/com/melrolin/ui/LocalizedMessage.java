/*
 * Message key whose localize appends the detail to the looked-up message instead of ignoring it.
 */
package com.melrolin.ui;

class LocalizedMessage extends MessageKey {
    LocalizedMessage(int code, String resourceKey) {
        super(code, resourceKey);
    }

    @Override
    public final String localize(String detail) {
        return this.formatMessage(detail);
    }
}
