/*
 * Callbacks for conversion start, per-phase progress, finish and end, and skip queries.
 */
package com.melrolin.poja;

public interface ConversionListener {

    void onStart(int phase);
    void onProgress(int percent, int phase, int slideNumber, int state);
    void onFinish();
    void endConversion();
    boolean isSkipped(int option);

}
