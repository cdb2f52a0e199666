package com.melrolin.poja;

// Callback that receives a string.
public interface TextCallback {
    void accept(String text);
}
