package com.melrolin.blackberry;

import com.melrolin.poja.ProductInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class LoaderXmlWriter
    {
    public LoaderXmlWriter()
        { }

    public final void setName( String name )
        { this.name = name; }

    public final void setAppId( String appId )
        { this.appId = appId; }

    public final void setDescription( String description )
        { this.description = description; }

    public final void addFile( String filename )
        { files.add( filename ); }

    /**
     * Values go in as given; a field never set appears as the text null through string
     * concatenation.
     */
    public final String toXml()
        {
        StringBuffer buf = new StringBuffer();

        buf.append( "<loader version=\"1.0\">\r\n" );
        buf.append( "\t<application id=\""+appId+"\">\r\n" );

        buf.append( "\t\t<name>"+name+"</name>\r\n" );  
        buf.append( "\t\t<description>"+description+"</description>\r\n" );  
        buf.append( "\t\t<version>"+version+"</version>\r\n" );  
        buf.append( "\t\t<vendor>Slideware Corp.</vendor>\r\n" );  
        buf.append( "\t\t<copyright>copyright 2004 Slideware Corp.</copyright>\r\n" );  
        buf.append( "\t\t<fileset Java=\"1.5\">\r\n" );  
        buf.append( "\t\t\t<directory></directory>\r\n" );

        buf.append( "\t\t\t<files>\r\n" );
        // One file per line in the order added; the reader splits entries on the CRLF after each
        // one.
        for ( int count = 0; count < files.size(); count++ )
            {
            buf.append( "\t\t\t\t"+(String) files.get( count )+"\r\n" );
            }
        buf.append( "\t\t\t</files>\r\n" );  
       
        buf.append( "\t\t</fileset>\r\n" );  
        buf.append( "\t</application>\r\n" );
        buf.append( "</loader>" );  
        
        return buf.toString();
        }

    public final void writeTo( File file )
        throws FileNotFoundException
        {
        // PrintWriter uses the platform default charset, and close flushes the text to the file.
        PrintWriter pw = new PrintWriter( new FileOutputStream( file ) );
        pw.print( toXml() );
        pw.close();
        }

    private String name;
    private String appId;
    private String description;

    private List files = new ArrayList();

    private static final String version = ProductInfo.getVersionString();
    }
