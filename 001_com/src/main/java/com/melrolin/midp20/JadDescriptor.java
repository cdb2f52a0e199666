package com.melrolin.midp20;

public class JadDescriptor 
{
	/**
	 * Returns the JAD lines, each ended by CRLF; jarSize and jarUrl are written as given.
	 */
	public static final String buildJad(String presName, String mainClass, String jarSize, String jarUrl)
	{
		StringBuffer buf = new StringBuffer();

		/// basic jad information
		buf.append("MIDlet-1: " + presName + ", com_melrolin_midp200.png, " + mainClass + "\r\n");
		buf.append("MIDlet-Jar-Size: " + jarSize + "\r\n");
		buf.append("MIDlet-Jar-URL: " + jarUrl + "\r\n");
		buf.append("MIDlet-Name: " + presName + "\r\n");

		// General MIDlet stuff
		buf.append("MIDlet-Vendor: Example Corp.\r\n"); // as the jar's manifest (JarUtil): a MIDP 2.0 phone refuses a .jad that differs
		buf.append("MIDlet-Version: 1.0\r\n");
		buf.append("MicroEdition-Configuration: CLDC-1.0\r\n");
		buf.append("MicroEdition-Profile: MIDP-2.0\r\n");

		return buf.toString();
	}

	public static final String jadFileName( String pptFileName )
	{
		// Like the WML name, drops a four-character extension: "talk.ppt" gives "talk.jad",
		// without sanitizing.
		return pptFileName.substring(0,pptFileName.length()-4 ) + ".jad";
	}
}
