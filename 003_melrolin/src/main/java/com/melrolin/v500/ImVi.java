/*
 * Backend contract ImSound drives: transport control, volume, position, and readSamples, which
 * returns how many bytes of buf it consumed.
 */
package com.melrolin.v500;

public interface ImVi {

    void close();

    int getPosition();

    boolean isReady();

    boolean open(ImIsys isys, ImIstream istream);

    void pause(boolean paused);

    void configure(int x, int y, int width, int height);

    void setPosition(int position);

    void setVolume(int newval);

    void start();

    void stop();

    int readSamples(byte[] buf, int off, int len);
}
