/*
 * Holds one set of conversion settings (speed, a selected flag, frame-rate text and a
 * network-overhead percentage) and turns them into and out of a pipe-separated storage string.
 * toStorageString writes the four fields in order, and fromString reads them back, keeping
 * defaults for any fields missing at the end. A frame rate of "0" is stored as the localized STILL
 * message, which isStill compares against.
 */
package com.melrolin.ui;

import java.util.StringTokenizer;
import java.util.Vector;

public class ConversionOptions {

    private int speed;
    private boolean selected;
    private String frameRate;
    private int networkOverhead;
    private Vector frameList = null;
    private Vector extraList = null;
    private int passes = 1;

    public ConversionOptions() {

    }

    public final void setSpeed(int newSpeed) {
        speed = newSpeed;
    }

    public final void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public final void setFrameRate(String newFrameRate) {
        // A null argument throws NullPointerException on the equals check.
        frameRate = newFrameRate;
        if (frameRate.equals("0")) {
            frameRate = ConversionController.getMessage("STILL");
        }
    }

    public final void setNetworkOverhead(int newOverhead) {
        networkOverhead = newOverhead;
    }

    public final int getSpeed() {
        return speed;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getFrameRate() {
        return frameRate;
    }

    public final int getNetworkOverhead() {
        return networkOverhead;
    }

    /**
     * Speed reduced by the overhead percentage and rounded to one decimal place: speed 300 with
     * overhead 15 gives 255.0, and speed 33 with overhead 10 gives 33 - 3.3 = 29.7.
     */
    public final double getRoundedValue() {
        double thisDouble = 0.0D;
        thisDouble = networkOverhead / 100.0D * speed;
        double temp = 0.0D;
        int temp2 = (int) Math.round(10.0D * (speed - thisDouble));
        temp = temp2 / 10.0D;
        return temp;
    }

    public final String toStorageString() {
        // Field order must match what fromString reads: speed, selected, frame rate, overhead.
        return speed + "|" + selected + "|" + frameRate + "|" + networkOverhead;
    }

    /**
     * A non-numeric speed or overhead throws NumberFormatException. The frame rate is matched
     * case-insensitively against the known constants and replaced by their exact spelling, and
     * unknown text is kept as it is. A still rate is stored as the localized STILL text, so it
     * comes back through that last path.
     */
    public static final ConversionOptions fromString(String strIn) {
        ConversionOptions storedOptions = new ConversionOptions();
        StringTokenizer toker = new StringTokenizer(strIn, "|");
        if (toker.hasMoreTokens()) {
            storedOptions.setSpeed(new Integer(toker.nextToken()).intValue());
            if (toker.hasMoreTokens()) {
                storedOptions.setSelected((new Boolean(toker.nextToken())).booleanValue());
                if (toker.hasMoreTokens()) {
                    String temp = toker.nextToken();
                    String temp2 = temp;
                    if (temp.compareToIgnoreCase("1") == 0) {
                        temp2 = "1";
                    } else if (temp.compareToIgnoreCase(ProjectFile.LOW_FRAME_RATE) == 0) {
                        temp2 = ProjectFile.LOW_FRAME_RATE;
                    } else if (temp.compareToIgnoreCase(ProjectFile.MID_FRAME_RATE) == 0) {
                        temp2 = ProjectFile.MID_FRAME_RATE;
                    } else if (temp.compareToIgnoreCase(ProjectFile.UPPER_FRAME_RATE) == 0) {
                        temp2 = ProjectFile.UPPER_FRAME_RATE;
                    } else if (temp.compareToIgnoreCase(ProjectFile.DEFAULT_LABEL_KEY) == 0) {
                        temp2 = ProjectFile.DEFAULT_LABEL_KEY;
                    }
                    storedOptions.setFrameRate(temp2);
                    if (toker.hasMoreTokens()) {
                        storedOptions.setNetworkOverhead((new Integer(toker.nextToken())).intValue());
                    }
                }
            }
        }
        return storedOptions;
    }

    @Override
    public final String toString() {
        return "Speed: " + speed + " - Selected: " + selected + " - Frame Rate: " + frameRate
                + " - Network Overhead: " + networkOverhead;
    }

    public final Vector getFrameList() {
        return frameList;
    }

    public final void setPasses(int numPasses) {
        passes = numPasses;
    }

    public final void setFrameList(Vector vec) {
        frameList = vec;
    }

    public final boolean isStill() {
        // frameRate starts null, so a setter must have run before this is called.
        return frameRate.equals(ConversionController.getMessage("STILL"));
    }

}
