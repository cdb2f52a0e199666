/*
 * Holds the bytes of a cod resource and rewrites the name embedded in them in place: patchName
 * reads a text block at 0x116 through readString, replaces the text after the "1_$imp$_" marker,
 * and writes the block back with writeAt.
 */
package com.melrolin.blackberry;

public class CodResource
    {
    public CodResource( byte[] data )
        {
        this.data = data;
        }

    public final byte[] getData()
        { return data; }

    /**
     * The marker is eight characters long, so these are 264 and 10.
     */
    public static final int NAME_OFFSET = 256+"1_$imp$_".length();
    public static final int SUFFIX_OFFSET = 0x02+"0_$imp$_".length();
    
	public static final String getResourcePath()
        { return "/com/melrolin/bb/ImpResource.cod"; }

    public final void patchName ( String name )
        {
        if ( name == null || name.length() == 0 )
            return;
        try
            {
            int length = NAME_OFFSET;
            String body = readString( 0x116, length );

            StringBuffer buf = new StringBuffer( body );

            int start = body.indexOf( "1_$imp$_" );
            start += "1_$imp$_".length();
            int end = body.indexOf( '$', start );

            // The slot ends at the next '$'; if that is missing or the name is longer, the slot is
            // widened to the name's length.
            end = Math.max( end, start+name.length() );

            // A shorter name is padded with '$' to fill the slot, e.g. slot "abcd" and name "xy"
            // gives "xy$$", keeping the '$' after it.
            while ( name.length() < (end-start) )
                name += '$';

            writeAt( buf.replace( start, end, name ).toString(), 0x116 );
            }
        catch ( Exception ex )
            { }
        }

    public final String readString( int offset, int length )
        {
        // Only the first call loads; later calls return the cached text whatever offset and length
        // they pass.
        if ( cachedString == null )
            loadString( offset, length );
        return cachedString;
        }
    /**
     * Each char is cast to a byte, keeping only its low eight bits.
     */
    public final void writeAt( String str, int offset )
        { for ( int index = 0; index < str.length(); index++ ) data[offset+index] = (byte) str.charAt( index ); }

    private void loadString( int offset, int length )
        {
        cachedString = "";
        byte[] data = new byte[length];
        for ( int index = 0; index < length; index++ )
            {
            data[index] = this.data[offset+index];
            }
        cachedString = new String( data );
        }

    private byte[] data;
    private String cachedString;
    };
