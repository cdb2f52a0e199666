/*
 * Maps numeric error codes to formatter objects that turn a raw error string into a localized
 * message. A static table filled at class load holds one formatter per code; lookup fetches the
 * formatter for a code, and formatMessage passes it the text after the first colon of the raw
 * error. When no formatter is given, formatMessage builds a generic unrecognized-error line that
 * quotes the raw text instead.
 */
package com.melrolin.ui;

import java.util.Hashtable;

// Referenced classes of package com.melrolin.ui:
//            LabelFormatter, ColonLabelFormatter, StrippingLabelFormatter, TextTransform, 
//            ResolvingKey, ForwardingStringFormatB, ForwardingStringFormatA, PlayerWindow

public class ErrorMessages
{

    public static final String formatMessage(LabelFormatter formatter, String s)
    {
        String message = null;
        if(formatter != null)
        {
            String detail = null;
            if(s != null)
            {
                // Only the trimmed text after the first colon is passed on: for "E12: bad frame"
                // the detail is "bad frame". With no colon, or a null string, the formatter gets
                // null.
                int i = s.indexOf(":");
                if(i > -1)
                    detail = s.substring(i + 1).trim();
            }
            message = formatter.format(detail);
        } else
        {
            // Reached when lookup found no formatter for the code.
            message = PlayerWindow.lookupString("ERR_UNRECOGNIZED_ERROR") + ":  \"" + s + "\"";
        }
        return message;
    }

    public static final LabelFormatter lookup(int i)
    {
        LabelFormatter formatter = null;
        // Codes of zero or below give null, so the entry stored for 0 is never returned here;
        // codes not in the table, such as 18, 19 or anything above 26, also give null.
        if(i > 0)
            formatter = (LabelFormatter)messages.get(new Integer(i));
        return formatter;
    }

    private static Hashtable messages;

    static 
    {
        // Codes 18 and 19 are not registered; lookup returns null for them.
        messages = new Hashtable(30);
        messages.put(new Integer(0), new LabelFormatter(2, "ERR_UNRECOGNIZED_ERROR"));
        messages.put(new Integer(1), new LabelFormatter(2, "ERR_VID_NO_LICENSE"));
        messages.put(new Integer(2), new ColonLabelFormatter(1, "ERR_VID_CANNOT_FIND_FILE"));
        messages.put(new Integer(3), new StrippingLabelFormatter(1, "ERR_VID_CANNOT_WRITE_FILE"));
        messages.put(new Integer(4), new TextTransform(2, "ERR_VID_UNKNOWN_OPTION"));
        messages.put(new Integer(5), new ResolvingKey(1, "ERR_VID_BAD_LINE_IN_MARKER_FILE"));
        messages.put(new Integer(6), new LabelFormatter(1, "ERR_VID_OUT_OF_MEMORY"));
        messages.put(new Integer(7), new LabelFormatter(1, "ERR_VID_CANNOT_PROCESS"));
        messages.put(new Integer(8), new LabelFormatter(1, "ERR_VID_SOUND_NOT_PCM"));
        messages.put(new Integer(9), new LabelFormatter(2, "ERR_VID_BAD_LICENSE"));
        messages.put(new Integer(10), new ForwardingStringFormatB(1, "ERR_VID_CANNOT_FIND_MARKER_FILE"));
        messages.put(new Integer(11), new LabelFormatter(1, "ERR_VID_UNSUPPORTED_COMPRESSION"));
        messages.put(new Integer(12), new ForwardingStringFormatA(1, "ERR_VID_UNSUPPORTED_FORMAT"));
        messages.put(new Integer(13), new LabelFormatter(1, "ERR_VID_NO_VIDEO_FOUND"));
        messages.put(new Integer(14), new LabelFormatter(2, "ERR_VID_CANNOT_READ_STREAM_FORMAT"));
        messages.put(new Integer(15), new LabelFormatter(2, "ERR_VID_CANNOT_OPEN_AUDIO_TEMP"));
        messages.put(new Integer(16), new LabelFormatter(2, "ERR_VID_READING_AUDIO"));
        messages.put(new Integer(17), new LabelFormatter(1, "ERR_VID_TOO_MANY_MARKERS"));
        messages.put(new Integer(20), new LabelFormatter(1, "ERR_VID_INVALID_END_TIME"));
        messages.put(new Integer(21), new LabelFormatter(1, "ERR_VID_START_TIME_B4_ZERO"));
        messages.put(new Integer(22), new LabelFormatter(1, "ERR_VID_END_TIME_B4_START"));
        messages.put(new Integer(23), new LabelFormatter(1, "ERR_VID_NO_IMAGE_FOUND"));
        messages.put(new Integer(24), new LabelFormatter(1, "ERR_NO_SOURCE_MEDIA"));
        messages.put(new Integer(25), new LabelFormatter(1, "ERR_VID_WIDTH_LT_ZERO"));
        messages.put(new Integer(26), new LabelFormatter(1, "ERR_VID_HEIGHT_LT_ZERO"));
    }
}
