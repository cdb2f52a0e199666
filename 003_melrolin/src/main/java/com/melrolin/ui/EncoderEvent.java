package com.melrolin.ui;

/**
 * Read-only accessors for an encoder event's file name, type, detail and three parameters.
 */
public interface EncoderEvent {
    int getParam1();
    String getFileName();
    String getType();
    String getParam2();
    String getParam3();
    String getDetail();
}
