/*
 * Builds the text of a cod module manifest from two parallel lists, cod file names and their
 * bytes, with description as the module name and name as the MIDlet name. The first cod sets
 * MIDlet-Jar-Size, and every other cod name is added as a dependency. jadName derives a .jad file
 * name separately.
 */
package com.melrolin.blackberry;

import com.melrolin.poja.ProductInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ManifestBuilder
    {
    public ManifestBuilder( String description, String name, String vendor )
        {
        moduleName = description;
        midletName = name;
        vendorName = vendor;
        }
    
    public final String buildManifest( List codNames, List codData )
        {
        final String CRLF = "\r\n";

        String manifest = 
            "Manifest-Version: 1.0"+CRLF+
            "RIM-COD-Module-Name: "+moduleName+CRLF+
            "RIM-COD-Module-Dependencies: net_rim_os,net_rim_cldc";
            
        StringBuffer buf = new StringBuffer( manifest );
        // Starts at 1 so the first cod is not listed; e.g. names a.cod and a-1.cod add ",a-1"
        // after net_rim_cldc.
        for ( int count = 1; count < codNames.size(); count++ )
            {
            // strip the ".cod" extension
            String codName = (String) codNames.get( count );
            codName = codName.substring( 0, codName.length()-4 );
            buf.append( ","+codName );
            }
        buf.append( CRLF );
        // An empty codData list makes get(0) throw IndexOutOfBoundsException here.
        buf.append(
            "RIM-COD-Creation-Time: "+creationTime()+CRLF+
            "MIDlet-Jar-Size: "+((byte[]) codData.get( 0 )).length+CRLF+
            "MIDlet-Jar-URL: unknown"+CRLF );

        // One cod uses unnumbered keys; several use keys numbered from 1, so cod 0 becomes
        // RIM-COD-URL-1.
        if ( codNames.size() == 1 )
            {
            buf.append( "RIM-COD-URL: "+(String) codNames.get( 0 )+CRLF );
            buf.append( "RIM-COD-Size: "+((byte[]) codData.get( 0 )).length+CRLF );
            }
        else
            {
            for ( int count = 0; count < codNames.size(); count++ )
                {
                buf.append( "RIM-COD-URL-"+(count+1)+": "+(String) codNames.get( count )+CRLF );
                buf.append( "RIM-COD-Size-"+(count+1)+": "+((byte[]) codData.get( count )).length+CRLF );
                }
            }
        
        buf.append(
            "MicroEdition-Configuration: CLDC-1.0"+CRLF+
            "MIDlet-Version: "+version+CRLF+
            "MIDlet-Name: "+midletName+CRLF+
            "MIDlet-Vendor: "+vendorName+CRLF+
            "MicroEdition-Profile: MIDP-1.0"+CRLF );

        return buf.toString();
        }

    /**
     * Current time as milliseconds since the epoch, in decimal.
     */
    private String creationTime()
        {
        Calendar calendar = new GregorianCalendar();
        Date date = calendar.getTime();

        Long ms = new Long( date.getTime() );
        return ms.toString();
        }

    /**
     * Replaces the last four characters, e.g. app.jar becomes app.jad.
     */
    public final String jadName( String jarName )
        { return jarName.substring( 0, jarName.length()-4 )+".jad"; }

    private String moduleName;
    private String midletName;
    private String vendorName;

    private static final String version = ProductInfo.getVersionString();
    }
