/*
 * Contract for the audio back ends ImSound drives: start, stop and close output, accept sample
 * bytes and report how many were taken, and get or set position and volume.
 */
package com.melrolin.v400;

/**
 * Interface class for interacting with different audio interfaces.
 */
public interface ImVi {
    public void close();
    public int getPosition();
    public boolean isReady();
    public boolean open(ImIsys player, ImIstream config);
    public void setEnabled(boolean enabled);
    public void setBounds(int x, int y, int width, int height);
    public void setPosition(int pos);
    public void setVolume(int volume);
    public void start();
    public void stop();
    public int writeSamples(byte[] array, int off, int len);
}
