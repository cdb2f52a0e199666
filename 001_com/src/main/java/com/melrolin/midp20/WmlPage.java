/*
 * Builds the WML page that offers the install link, as raw bytes, and derives its file name from
 * the source name. buildWmlPage escapes the URLs through escapeUrls, then writes a fixed header, a
 * card with the XML-escaped name, and a link to the first URL.
 */
package com.melrolin.midp20;

import com.melrolin.text.CharMapper;
import com.melrolin.util.GeneralUtils;

import java.util.List;
import java.util.Vector;

public class WmlPage
{
	public static final byte[] buildWmlPage(List fileNames, String presName)
	{
		// WML treats '$' as the start of a variable reference, so every URL goes through
		// escapeUrls before it reaches an href.
		fileNames = escapeUrls( fileNames );
		StringBuffer buf = new StringBuffer();

		// XML Wml header
		buf.append("<?xml version=\"1.0\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\r\n"); 
		buf.append("<wml>\r\n");
		buf.append("<head>\r\n");
		buf.append("\t<meta http-equiv=\"content-type\" content=\"text/vnd.wap.wml; charset=ISO-8859-1\"/>\r\n");
		buf.append("</head>\r\n");

		// card content
		buf.append("<card title=\"Install Presentation\">\r\n");
		buf.append("<p><br/>\r\n");
		// presName is XML-escaped before it goes into the markup.
		buf.append("<big><b>Presentation:  " + CharMapper.escape(presName) + "</b></big><br/>\r\n");
		buf.append("<br/>Created using Northwind Software for PowerPoint.<br/>\r\n");
		buf.append("<br/>To install this presentation, get the following link:\r\n");
		// Only the first URL is linked; an empty list makes get(0) throw.
		buf.append("<br/><a href=\"" + (String) fileNames.get(0) + "\"> Install " + CharMapper.escape(presName) + "</a><br/>\r\n");
		buf.append("<br/>After the presentation is installed, you may launch it using your usual method of starting applications.\r\n");
		buf.append("</p>\r\n");
		buf.append("</card>\r\n");

		// footer
		buf.append("</wml>\r\n");

		return buf.toString().getBytes();
	}

	// Escapes '$' as "$$" in every URL of the list.
	public static final List escapeUrls(List fileNames)
	{
		// A new Vector is filled, so the caller's list is left as it was.
		Vector urls = new Vector();
		for (int i = 0; i < fileNames.size(); i++) 
		{
			String url = (String) fileNames.get(i);
			url = GeneralUtils.replaceAll( url, "$", "$$");
			urls.add( url );
		}
		return urls;
	}

	public static final String wmlFileName( String pptFileName )
	{
		// Drops the last four characters and appends ".wml", so "deck.abc" becomes "deck.wml"
		// before sanitizing; a name shorter than four characters makes substring throw.
		return GeneralUtils.sanitizeFileName( pptFileName.substring(0,pptFileName.length()-4 ) + ".wml");
	}
}
