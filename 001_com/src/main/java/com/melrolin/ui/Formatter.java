package com.melrolin.ui;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************************
 ** Title: Formatter.java
 ** Description: A base class for formatting operations.
 ******************************************************/

public abstract class Formatter {
    /**
     * 
     * @param totalSize
     *            long
     * @param doneSize
     *            long
     * @return String
     */
    public static final String formatPercent(long totalSize, long doneSize) {
        String percent = "-";

        if (totalSize > 0) {
            long percent_num = 0;

            // Integer division truncates: 5 of 1000 gives 0, shown as "< 1"; a total of 0 or less
            // gives "-".
            percent_num = (doneSize * 100) / totalSize;

            String percent_str = "";

            if (percent_num == 0) {
                percent_str = "< 1";
            } else {
                percent_str = String.valueOf(percent_num);
            }

            // Direction 1 puts the localized text before the number; any other value puts it
            // after.
            switch (ImpResource.isJapanese()) {
            case 1:
                percent = ConversionController.getMessage("STR_122") + percent_str + "%";
                break;

            default:
                percent = percent_str + ConversionController.getMessage("STR_122");
            }
        }

        return percent;
    }

    /**
     * Formats a number of bytes in a human-readable form, rounding up to the
     * nearest size. The resulting form contains both human redable and byte form.
     * 
     * @param bytes
     *            long A long parameter.
     * @return String
     */
    public static final String formatSize(long bytes) {
        String format = "bytes";

        // Format byte size
        String sizeFormatted = NumberFormat.getInstance().format(bytes) + " " + format;

        float size = bytes;

        // Rounds up to one decimal: 1536 bytes gives 15 tenths, shown as 1.5 KB, and 1025 bytes
        // shows 1.1 KB.
        if (size >= mega) {
            size = ((float)Math.ceil((size * 10.0) / mega)) / 10;
            format = "MB";
        } else if (size >= kilo) {
            size = ((float)Math.ceil((size * 10.0) / kilo)) / 10;
            format = "KB";
        }

        // Below 1024 only the byte count is shown; otherwise the rounded size is followed by the
        // exact bytes.
        return format.equals("bytes") ? sizeFormatted
                : NumberFormat.getInstance().format(size) + " " + format + " (" + sizeFormatted + ")";
    }

    /**
     * Formats a number of bytes in a human-readable form, rounding up to the
     * nearest size. The resulting form contains only human readable form.
     * 
     * @param bytes
     *            long A long parameter.
     * @return String
     */
    public static final String formatSizeShort(long bytes) {
        String format = "bytes";

        // Format byte size
        String sizeFormatted = NumberFormat.getInstance().format(bytes) + " " + format;

        float size = bytes;

        if (size >= mega) {
            size = ((float)Math.ceil((size * 10.0) / mega)) / 10;
            format = "MB";
        } else if (size >= kilo) {
            size = ((float)Math.ceil((size * 10.0) / kilo)) / 10;
            format = "KB";
        }

        // Same rounding as formatSize, without the exact byte count.
        return format.equals("bytes") ? sizeFormatted : NumberFormat.getInstance().format(size) + " " + format;
    }

    /**
     * 
     * @param bytes
     *            long
     * @param bitRate
     *            int
     * @return String
     */
    public static final String formatSizeRate(long bytes, int bitRate) {
        // Format ETA
        double seconds = (double)bytes / bitRate;

        seconds = Math.ceil(seconds);
        return formatDuration((int)seconds);
    }

    /**
     * 
     * @param seconds
     *            int
     * @return String
     */
    public static final String formatDuration(int seconds) {
        // Break "duration" seconds into clock hmss segments
        int minutes = seconds / 60;
        // 3725 seconds gives 1 h, 2 minutes and 5 seconds; zero parts are left out.
        int hours = minutes / 60;

        seconds %= 60;
        minutes %= 60;

        // hmss = hours + minutes + seconds
        String hmss = (hours > 0 ? hours + " h" + " " : "")
                + (minutes > 0 ? minutes + " " + ConversionController.getMessage("STR_211") + " " : "")
                + (seconds > 0 ? seconds + " " + ((seconds) == 1 ? ConversionController.getMessage("SECOND") : ConversionController.getMessage("STR_166")) + " "
                        : "");

        // Drops the trailing space; for 0 seconds the result is an empty string.
        int lastTrim = hmss.lastIndexOf(" ");

        if (lastTrim >= 0) {
            hmss = hmss.substring(0, lastTrim);
        }

        return hmss;
    }

    /**
     * 
     * @param seconds
     *            float
     * @return String
     */
    public static final String formatDurationFloat(float seconds) {
        // Break "duration" seconds into clock hmss segments
        int minutes = (int)seconds / 60;
        // Remaining seconds are rounded up to hundredths, so 61.234 gives 1 minute and 1.24
        // seconds.
        float remainSeconds = ((float)Math.ceil((seconds - (minutes * 60)) * 100) / 100);
        int hours = minutes / 60;

        minutes %= 60;

        // hmss = hours + minutes + seconds
        String hmss = (hours > 0 ? hours + " h" + " " : "")
                + (minutes > 0 ? minutes + " " + ConversionController.getMessage("STR_211") + " " : "")
                + (remainSeconds > 0 ? remainSeconds + " "
                        + ((remainSeconds) == 1.0F ? ConversionController.getMessage("SECOND") : ConversionController.getMessage("STR_166")) + " " : "");

        int lastTrim = hmss.lastIndexOf(" ");

        if (lastTrim >= 0) {
            hmss = hmss.substring(0, lastTrim);
        }

        return hmss;
    }

    /**
     * 
     * @param bitRate
     *            int
     * @return String
     */
    public static final String formatBitRate(int bitRate) {
        String format = "bps";

        float rate = bitRate;

        if (rate >= mega) {
            rate /= mega;
            format = "Mbps";
        } else if (rate >= kilo) {
            rate /= kilo;
            format = "kbps";
        }

        // Rounds to one decimal: 1536 bps gives 1.5 kbps.
        rate = Math.round(rate * 10) / (float)10;

        return Float.toString(rate) + " " + format;
    }

    /**
     * 
     * @param time
     *            long
     * @return String
     */
    public static final String formatDate(long time) {
        // Uses the default locale's short date and time pattern.
        return new SimpleDateFormat().format(new Date(time));
    }

    /**
     * 
     * @return int
     */
    public static final int getBufferSize() {
        return bufferSize;
    }

    private static int kilo = 1024;
    private static int mega = kilo * kilo;

    /**
     * 28.8 times 1024, truncated to 29491, is used as the buffer size.
     */
    private static int modemRate = (int)(28.8 * kilo);
    private static int bufferSize = modemRate;
}
