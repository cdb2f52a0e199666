/*
 * Pulls the application id, name, vendor, version and file list out of a loader XML file by plain
 * string search, matching the layout LoaderXmlWriter produces. Parsing runs once in the
 * constructor; an IOException is printed and the fields keep whatever was set before it, and the
 * getters only return the stored values.
 */
package com.melrolin.blackberry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoaderXmlReader
    {
    public LoaderXmlReader( File file )
        {
        this.file = file;
        try
            { parse(); }
        catch ( IOException ex )
            { ex.printStackTrace(); }
        }

    private void parse()
        throws IOException
        {
        FileInputStream fis = new FileInputStream( file );
        byte[] data = new byte[ fis.available() ];
        fis.read( data );

        String body = new String( data );

        // application id
        String tag = "<application id=";
        int start = body.indexOf( tag );

        start += tag.length();
        int end = body.indexOf( ">", start );

        // Everything between the tag and the next '>' is kept, so <application id="x"> yields "x"
        // with its quotes.
        appId = body.substring( start, end );

        // name
        tag = "<name>";
        // Each field takes the first opening tag and the first closing tag in the file.
        start = body.indexOf( tag )+tag.length();
        end = body.indexOf( "</name>" );
        name = body.substring( start, end );

        // vendor
        tag = "<vendor>";
        start = body.indexOf( tag )+tag.length();
        end = body.indexOf( "</vendor>" );
        vendor = body.substring( start, end );

        // version
        tag = "<version>";
        start = body.indexOf( tag )+tag.length();
        end = body.indexOf( "</version>" );
        version = body.substring( start, end );

        // files, skipping the line break after the opening tag
        tag = "<files>";
        start = body.indexOf( tag )+tag.length()+2;
        end = body.indexOf( "</files>" );
        body = body.substring( start, end );

        int index = 0;
        StringBuffer buf = new StringBuffer();
        while ( index < body.length() )
            {
            char ch = body.charAt( index );
            // A carriage return ends an entry and the line feed after it is skipped; tabs are
            // dropped, and text after the last carriage return is never added, so four tabs,
            // a.cod, CRLF and three tabs yield only "a.cod".
            if ( ch == '\r' )
                {
                files.add( buf.toString() );
                index += 2;
                buf.delete( 0, buf.length() );
                continue;
                }
            if ( ch == '\t' )
                {
                index++;
                continue;
                }
            buf.append( ch );
            index++;
            }

        fis.close();
        }

    public final List getFiles()
        { return files; }

    public final String getName()
        { return name; }

    public final String getAppId()
        { return appId; }

    public final String getVendor()
        { return vendor; }

    private File file;

    private List files = new ArrayList();

    private String appId;
    private String name;
    private String vendor;
    private String version;
    }
