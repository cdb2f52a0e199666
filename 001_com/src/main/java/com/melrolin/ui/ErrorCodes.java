/*
 * Maps numeric error codes to message objects in a static table that is filled once when the class
 * loads, and turns such an object plus a raw error string into display text. getError looks up a
 * code. formatError takes the result: it passes any text after the first colon of the raw string
 * to localize as extra detail. When the object is null, it falls back to an unrecognized-error
 * message that quotes the raw string.
 */
package com.melrolin.ui;

import java.util.Hashtable;

public class ErrorCodes {
	/**
	 * Capacity 30 covers the registered codes, which are 0 to 17 and 20 to 26; codes 18 and 19
	 * have no entry, so looking them up yields null.
	 */
	private static Hashtable errorKeys = new Hashtable(30);
	
	static {
		errorKeys.put(new Integer(0), new MessageKey(2, "ERR_UNRECOGNIZED_ERROR"));
		errorKeys.put(new Integer(1), new MessageKey(2, "ERR_VID_NO_LICENSE"));
		errorKeys.put(new Integer(2), new LocalizedMessage(1, "ERR_VID_CANNOT_FIND_FILE"));
		errorKeys.put(new Integer(3), new LocalizedMessage(1, "ERR_VID_CANNOT_WRITE_FILE"));
		errorKeys.put(new Integer(4), new LocalizedMessage(2, "ERR_VID_UNKNOWN_OPTION"));
		errorKeys.put(new Integer(5), new PlainTextItem(1, "ERR_VID_BAD_LINE_IN_MARKER_FILE"));
		errorKeys.put(new Integer(6), new MessageKey(1, "ERR_VID_OUT_OF_MEMORY"));
		errorKeys.put(new Integer(7), new MessageKey(1, "ERR_VID_CANNOT_PROCESS"));
		errorKeys.put(new Integer(8), new MessageKey(1, "ERR_VID_SOUND_NOT_PCM"));
		errorKeys.put(new Integer(9), new MessageKey(2, "ERR_VID_BAD_LICENSE"));
		errorKeys.put(new Integer(10), new LocalizedMessage(1, "ERR_VID_CANNOT_FIND_MARKER_FILE"));
		errorKeys.put(new Integer(11), new MessageKey(1, "ERR_VID_UNSUPPORTED_COMPRESSION"));
		errorKeys.put(new Integer(12), new LocalizedMessage(1, "ERR_VID_UNSUPPORTED_FORMAT"));
		errorKeys.put(new Integer(13), new MessageKey(1, "ERR_VID_NO_VIDEO_FOUND"));
		errorKeys.put(new Integer(14), new MessageKey(2, "ERR_VID_CANNOT_READ_STREAM_FORMAT"));
		errorKeys.put(new Integer(15), new MessageKey(2, "ERR_VID_CANNOT_OPEN_AUDIO_TEMP"));
		errorKeys.put(new Integer(16), new MessageKey(2, "ERR_VID_READING_AUDIO"));
		errorKeys.put(new Integer(17), new MessageKey(1, "ERR_VID_TOO_MANY_MARKERS"));
		errorKeys.put(new Integer(20), new MessageKey(1, "ERR_VID_INVALID_END_TIME"));
		errorKeys.put(new Integer(21), new MessageKey(1, "ERR_VID_START_TIME_B4_ZERO"));
		errorKeys.put(new Integer(22), new MessageKey(1, "ERR_VID_END_TIME_B4_START"));
		errorKeys.put(new Integer(23), new MessageKey(1, "ERR_VID_NO_IMAGE_FOUND"));
		errorKeys.put(new Integer(24), new MessageKey(1, "ERR_NO_SOURCE_MEDIA"));
		errorKeys.put(new Integer(25), new MessageKey(1, "ERR_VID_WIDTH_LT_ZERO"));
		errorKeys.put(new Integer(26), new MessageKey(1, "ERR_VID_HEIGHT_LT_ZERO"));
	}
	
	public static final String formatError(MessageKey key, String error) {
		String text = null;
		if (key != null) {
			String extra = null;
			if (error != null) {
				// Only the first colon splits the text. For example "open failed: C:\a.avi" gives
				// pos 11, and the extra detail is "C:\a.avi" with its own colon kept. A string
				// with no colon passes null to localize.
				int pos = error.indexOf(":");
				if (pos > -1) {
					extra = error.substring(pos + 1);
					extra = extra.trim();
				}
			}
			text = key.localize(extra);
		}
		else {
			// With no key the raw text is quoted as is, so a null error appears as "null" inside
			// the quotes.
			text = ConversionController.getMessage("ERR_UNRECOGNIZED_ERROR") + ":  \"" + error + "\"";
		}
		return text;
	}

	public static final MessageKey getError(int errorCode) {
		MessageKey key = null;
		// Zero and negative codes skip the lookup and return null, so the entry stored under 0 is
		// never returned here; callers then get the fallback text from formatError.
		if (errorCode > 0) {
			key = (MessageKey)errorKeys.get(new Integer(errorCode));
		}
		return key;
	}

}
