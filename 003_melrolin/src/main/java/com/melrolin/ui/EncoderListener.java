package com.melrolin.ui;

/**
 * Callbacks for encoder failures, errors and notices; errors and notices carry EncoderError
 * objects.
 */
public interface EncoderListener {
    void onFailure(int code, Exception cause, String detail, int severity);

    void onError(EncoderError ee);

    void onNotice(EncoderError ee, boolean flag);
}
