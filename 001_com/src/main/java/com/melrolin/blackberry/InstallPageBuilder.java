/*
 * Builds the install material for a presentation: a WML page and a plain-text message, both
 * linking only to the first cod URL, plus the file name for the page. The page runs the URLs
 * through encodeLinks and the name through escapeWml, while the text version uses both as given.
 */
package com.melrolin.blackberry;

import com.melrolin.text.CharMapper;
import com.melrolin.util.GeneralUtils;

import java.util.List;
import java.util.Vector;

public class InstallPageBuilder
    {
    /**
     * name is escaped before it is inserted into the WML markup. Bytes use the platform default charset
     * although the page declares ISO-8859-1.
     */
    public static final byte[] buildInstallPage( List codUrls, String name )
        {
        // Only element 0 is used below; an empty list makes urls.get(0) throw
        // IndexOutOfBoundsException.
        List urls = encodeLinks( codUrls );
        StringBuffer buf = new StringBuffer();

        buf.append(
            "<?xml version=\"1.0\"?>" +
            "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\r\n"+
            "<wml>\r\n"+	
            "<head>\r\n"+
            "\t<meta http-equiv=\"content-type\" content=\"text/vnd.wap.wml; charset=ISO-8859-1\"/>\r\n"+
            "</head>\r\n"+
            "<card title=\"Install Presentation\">\r\n"+
			"<p><br/>\r\n"+
			"<big><b>Presentation:  "+escapeWml( name )+"</b></big><br/>\r\n"+
            "<br/>Created for viewing on BlackBerry using Slideware for PowerPoint.<br/>\r\n"+  
            "<br/>To view this presentation, you must have the Slideware Presentation Viewer installed on your handheld.\r\n"+
            "<br/>To install the viewer, please <a href=\"http://www.slideware.example/bb\">click here</a><br/>\r\n"+
            "<br/>To install this presentation, get the following link:\r\n"+
            "<br/><a href=\""+(String) urls.get( 0 )+"\"> Install "+escapeWml( name )+"</a><br/>\r\n"+
            "<br/>After the presentation is installed, it can be found in the Saved Presentation list, in the Slideware Presentation Viewer\r\n"+
            "</p>\r\n"+
            "<p>\r\n"+
            "</p>\r\n"+
            "</card>\r\n"+
            "</wml>\r\n"
            );
           
           return buf.toString().getBytes();
        }

    public static final List encodeLinks( List urls )
        {
        // Returns a new list in the same order with each '$' doubled, e.g. "a$b" becomes "a$$b";
        // the input list is not changed.
        List result = new Vector();
        for ( int count = 0; count < urls.size(); count++ )
            result.add( GeneralUtils.replaceAll( (String) urls.get( count ), "$", "$$" ) );
        return result;
        }

    /** The name for WML text: CharMapper's entities, and &apos; and $$ as WML asks. */
    private static String escapeWml( String s )
        {
        // CharMapper runs before the two replacements, so it never sees the &apos; they add; a
        // null name comes back as null.
        return s == null ? s : CharMapper.escape( s ).replace( "'", "&apos;" ).replace( "$", "$$" );
        }

    public static final String wmlFileName( String name )
        {
        // The extension is added before sanitizing, so it passes through sanitizeFileName together
        // with the name.
        return GeneralUtils.sanitizeFileName( name+".wml" );
        }

    /**
     * Plain text gets no WML escaping, so the name and URL go in unchanged, and lines end with LF
     * rather than the page's CRLF.
     */
    public static final byte[] buildInstallText( Vector codUrlList,	String name )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "Presentation:  " +name+ "\n" );
        buffer.append( "Created for viewing on BlackBerry using Slideware for PowerPoint.\n" );
        buffer.append( "\n" );
        buffer.append( "To view this presentation, you must have the Slideware Presentation Viewer installed on your\nhandheld. " );
        buffer.append( "To install the viewer, please click here: \n" );
        buffer.append( "http://www.slideware.example/bb/\n" );
        buffer.append( "\n" );
        buffer.append( "To install this presentation, get the following link:\n" );
        buffer.append((String) codUrlList.get( 0 )+"\n");
        buffer.append( "\n" );
        buffer.append( "After the presentation is installed, it can be found in the Saved Presentation list, in the\nSlideware Presentation Viewer." );

        // As with the page, the bytes use the platform default charset.
        return buffer.toString().getBytes();
   }

    };
