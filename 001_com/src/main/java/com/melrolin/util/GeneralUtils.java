package com.melrolin.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeneralUtils
{

//+-----------------------------------------------------------------------------------------------+
//|                                                                                          Fields |
//+-----------------------------------------------------------------------------------------------+

    private static Font [] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();

	public static Comparator comparator = new GeneralComparator();
//+-----------------------------------------------------------------------------------------------+
//|                                                                                        Methods  |
//+-----------------------------------------------------------------------------------------------+

    /**
    * Method isBitSet.
    * @param value
    * @param bitIndex
    * @return boolean
    */
    public static final boolean isBitSet( int value, int bitIndex )
    {
        return ( ( value & ( 1L << bitIndex ) ) != 0 );
    }


    /**
    * Method saveStreamToFile.
    * @param in
    * @param filename
    * @return boolean
    */
    public static final boolean saveStreamToFile( InputStream in, String filename)
    {
        boolean success = false;
        
        File f     = new File(filename);
        FileOutputStream out;
        try
        {
            if(!f.exists())
            	f.createNewFile();
        	out= new FileOutputStream(f);
            success = copyStream( in, out );
            out.close();
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( IOException e )
        {            
        }
        
        return success;
    }

    public static final boolean saveBytesToFile(byte[] data, String filename)
    {
    	ByteArrayInputStream in=new ByteArrayInputStream(data);
    	return saveStreamToFile(in,filename);
    }
    
    /**
    * Method copyStream.
    * @param in
    * @param out
    * @param bufferSize
    * @return boolean
    */
    public static final boolean copyStream( InputStream in, OutputStream out, int bufferSize )
    {
        boolean success = false;
        
    	if ( in != null && out != null )
    	{
	        synchronized( in )
	        {
	            synchronized( out )
	            {
	                byte[] buffer = new byte[ bufferSize ];
	                boolean eof = false;
	                try
	                {
	                    while( ! eof )
	                    {
	                        int rcvd = in.read( buffer );
	                        if( rcvd == -1 )
	                        {
	                            eof = true;
	                        }
	                        else
	                        {
	                            out.write( buffer, 0, rcvd );
	                        }
	                    }
	                    success = true;
	                }
	                catch ( IOException e )
	                {                        
	                    success = false;
	                }
	            }
	        }
    	}
    	
    	return success;
    }


   /**
   * Method copyStream.
   * @param in
   * @param out
   * @return boolean
   */
   public static final boolean copyStream( InputStream in, OutputStream out )
   {
       return copyStream( in, out, 256 );
   }



    /**
    * Method copyFile.
    * @param from
    * @param to
    * @return boolean
    */
    public static final boolean copyFile( File from, File to )
    {
    	try
    	{
			if ( from != null && to != null )
			{
				if ( from.isFile() && from.canRead() && ! to.exists() )
				{
					
					if ( to.createNewFile() )
					{
						FileInputStream in = new FileInputStream( from );
						FileOutputStream out = new FileOutputStream( to );
						
						if ( ! copyStream( in, out ) )
						{
				            throw new IOException( "Error copying: "+from.getAbsolutePath()+" to "+to.getAbsolutePath());
						}
						else
						{
							out.flush();
							in.close();
							out.close();
							return true;
						}
						
					}
				}
			}
    	}
    	catch (IOException e)
    	{
    		// ignore exception, return false
    	}
    	
    	return false;
    }


    /**
    * Method toAlphabetLetter.
    * @param number
    * @param lowerCase
    * @return char
    */
    public static final char toAlphabetLetter( int number, boolean lowerCase )
    {
        if ( number > 26 || number < 1 )
        {
            throw new IllegalArgumentException( "value out of range: "+number );
        }

        int intOfA = lowerCase ? 97 : 65;

        return (char) ( number + ( intOfA - 1 ) );
    }


    /**
    * Method cloneObject.
    * @param ccObj
    * @return Object
    */
    public static final Object cloneObject( Cloneable ccObj )
    {
        Object livecopy = null;

        try
        {
            Method method = ccObj.getClass().getMethod( "clone", new Class[]{} );
            livecopy = method.invoke( ccObj, new Object[]{} );
        }
        catch ( NullPointerException e )
        {}
        catch ( SecurityException e )
        {

        }
        catch ( NoSuchMethodException e )
        {

        }
        catch ( IllegalAccessException e )
        {

        }
        catch ( InvocationTargetException e )
        {

        }

        return livecopy;
    }

    /**
     * Method toRomanNumeral.
     * @param value
     * @param lowerCase
     * @return String
     */
     public static final String toRomanNumeral(int value, boolean lowerCase)
     {
         if ( value < 1 )
         {
             throw new IllegalArgumentException( "value out of range: "+value );
         }

         String str = "";

         while( value >= 1000 )
         {
             str += lowerCase ? "m" : "M";
             value -= 1000;
         }
         if ( value >= 900)
         {
             str += lowerCase ? "cm" : "CM";
             value -= 900;
         }
         while( value >= 500 )
         {
             str += lowerCase ? "d" : "D";
             value -= 500;
         }
         if( value >= 400 )
         {
             str += lowerCase ? "cd" : "CD";
             value -= 400;
         }
         while( value >= 100 )
         {
             str += lowerCase ? "c" : "C";
             value -= 100;
         }
         if ( value >= 90 )
         {
             str += lowerCase ? "xc" : "XC";
             value -= 90;
         }
         while( value >= 50 )
         {
             str += lowerCase ? "l" : "L";
             value -= 50;
         }
         if( value >= 40 )
         {
             str += lowerCase ? "xl" : "XL";
             value -= 40;
         }
         while( value >= 10 )
         {
             str += lowerCase ? "x" : "X";
             value -= 10;
         }
         if ( value >= 9 )
         {
             str += lowerCase ? "ix" : "IX";
             value -= 9;
         }
         while( value >= 5 )
         {
             str += lowerCase ? "v" : "V";
             value -= 5;
         }
         if ( value >= 4 )
         {
             str += lowerCase ? "iv" : "IV";
             value -= 4;
         }
         while( value > 0 )
         {
             str += lowerCase ? "i" : "I";
             value -= 1;
         }

         return str;
     }


    /**
    * Method scaleArray.
    * @param src
    * @param scaleFactor
    */
    public static final void scaleArray ( float src[], double scaleFactor)
    {
    	if ( src == null )
    	{
    		return;
    	}
    	
        for ( int i = 0, len = src.length; i < len; i++ )
        {
            src[i] *= scaleFactor;
        }
    }
    

    /**
    * Method getDivisors.
    * @param number
    * @return int[]
    */
    public static final int [] getDivisors( final int number )
    {
        List divisors = new ArrayList();

        for ( int i = 1; i <= number; i++ )
        {
            if ( number % i == 0 )
            {
                divisors.add( new Integer( i ) );
            }
        }

        int divlen = divisors.size();

        int [] result = new int[divlen];

        for ( int i = 0; i < divlen; i++ )
        {
            result[i] = ( (Integer) divisors.get( i ) ).intValue();
        }

        return result;
    }


    /**
    * Method sanitizeFileName.
    * @param filename
    * @return String
    */
    public static final String sanitizeFileName( String filename )
    {
        if ( filename != null )
        {
            int idx = filename.lastIndexOf( File.separatorChar );
            String dir = "";

            if ( idx >= 0 )
            {
                dir = filename.substring( 0, idx );
                filename = filename.length() > idx ? filename.substring( idx ) : "";
            }

			filename = filename.replace( ' ', '-' );
            filename = filename.replace( '_', '-' );
            filename = filename.replace( '#', '-' );
            filename = filename.replace( '?', '-' );
            filename = filename.replace( '%', '-' );
            filename = filename.replace( '&', '-' );
            filename = filename.replace( '@', '-' );

            filename = dir.concat(filename);
        }

        return filename;
    }


    public static final Color [] getImageColors(Image image, int timeoutMs)
    {
    	Color [] colorArray = null;

    	if( image!=null )
    	{
	        PixelGrabber pixelGrabber = new PixelGrabber( image, 0, 0, image.getWidth( null ), image.getHeight( null ), true );
	
	        try
	        {
	            pixelGrabber.grabPixels( timeoutMs );
	        }
	        catch ( InterruptedException ignore )
	        {
	            return null;
	        }
	
	        if ( ( pixelGrabber.getStatus() & ImageObserver.ABORT ) == 0)
	        {
			    Object pixels = pixelGrabber.getPixels();
			
			    if (pixels instanceof int[])
			    {
			    	int [] arr = (int[])pixels;
			    	Set colors = new HashSet();
			    	
			        for(int i=0; i<arr.length; i++)
			        {
			        	Color color = new Color(arr[i]);
			        	colors.add(color);
			        }
			
			        colorArray = (Color[])GeneralUtils.toTypedArray(colors);
			    }
			    else if (pixels instanceof byte[])
			    {}
	        }
    	}

        return colorArray;
    }

public static final byte[] encodeLength(int length) throws IOException
{
ByteArrayOutputStream os;

  os = new ByteArrayOutputStream();
  if (length > 127)
  {
    byte[] value = encodeLength(length >> 7);
    byte b = (byte) (length & 0x7f);
    value[value.length - 1] |= (byte) 0x80;
    os.write(value);
    os.write(b);
  }
  else
  {
    os.write((byte) length);
  }
  
  return os.toByteArray();
}

  public static final String removeChar( String s, char c) 
  {
   if ( s==null) return null;

   String rs = s;
   int index = 0;
   while ( index != -1) {

     index = rs.indexOf( c, index);
     if ( index != -1) rs = rs.substring(0, index) +
                            rs.substring(index + 1);

   }

   return rs;
 }

 public static final String replaceAll(String s, String oldstr, String newstr) 
  {
   int index = s.indexOf(oldstr);
   while ( index != -1) {

     s = s.substring(0, index) + newstr
            + s.substring(index + oldstr.length());
     index = s.indexOf(oldstr, index + newstr.length());

   }  

   return s;
 }
 
    /** Returns a one dimensional strongly typed array holding the elements of the collection,
     * or null if the collection is null or empty, holds only nulls, or holds elements of different types.
     * @param collection the collection of objects to turn into an array
     * @return an array of objects or null
     */
    public static final Object toTypedArray(Collection collection)
    {
        if (collection == null || collection.isEmpty())
        {
            return null;
        }
        
        Object[] objects = collection.toArray(); // can't guarantee access to internal collection so make a copy
        Class expectedType = null; // the yet-unknown type of the list
        boolean typed = true;

        for (int i = 0; typed && i < objects.length; i++)
        {
            Object object = objects[i];
            
            if (expectedType == null)
            {
                if (object != null)
                {
                    expectedType = object.getClass();
                }
            }
            else if (! expectedType.isInstance(object))
            {
                typed = false;
            }
        }
        
        // if expectedType is still null, then all objects in the collection are null
        if (expectedType == null)
        {
            return null;
        }
        
        // if we have objects of different type, return null.
        if (! typed)
        {
        	return null;
        }        
        
        // create a new typed container into which we will copy the collection contents.
        Object typedContainer = Array.newInstance(expectedType, objects.length);
        System.arraycopy(objects, 0, typedContainer, 0, objects.length);
        
        return typedContainer;
    }
    
	public static final byte [] readStreamFully(InputStream stream) throws IOException
	{
		final int block = 1024;
		List blocks = new ArrayList();
		int read = 0;
		byte b[] = new byte[block];
		boolean eof = false;

		while( !eof )
		{
			int bytesRead = stream.read( b, read, block -read );
			
			if( bytesRead == -1 )
			{
				eof = true;
			}
			else
			{
				read += bytesRead;
				
				if( read == block )
				{
					read = 0;
					blocks.add( b );
					b = new byte [ block ];
				}
			}
		}
		
		byte [] data = new byte[ blocks.size() * block + read ];
			
		int offset = 0;
		for( int i=0; i < blocks.size(); i++ )
		{
			System.arraycopy( blocks.get( i ), 0, data, offset, block );
			offset += block;
		}

		if( read != 0 ){ System.arraycopy( b, 0, data, offset, read ); }

		return data;
	}

	public static final int findNearestColorIndex( int [] palette, Color color )
	{
		final int NOT_DEFINED = Integer.MAX_VALUE;
		double min = NOT_DEFINED;
		int winner = 0;
		
		int r1 = color.getRed();
		int g1 = color.getGreen();
		int b1 = color.getBlue();
		
		for ( int i=0; i<palette.length; i++ )
		{
			int c = palette[i];
			int r2 = (c & 0x00FF0000) >> 16;
			int g2 = (c & 0x0000FF00) >> 8;
			int b2 = c & 0x000000FF;
			
			double dist = 0;
			
			dist += Math.pow( r2-r1, 2 );
			dist += Math.pow( g2-g1, 2 );
			dist += Math.pow( b2-b1, 2 );
			
			if( dist < min )
			{
				min = dist;
				winner = i;
			}
		}
		
		return winner;
	}

	public static final void centerComponentOn( Component componentToCenter, Component componentToBeCenteredOn )
	{
		final int left = componentToBeCenteredOn.getX();
		final int top = componentToBeCenteredOn.getY();
		
		final int width = componentToBeCenteredOn.getWidth();
		final int height = componentToBeCenteredOn.getHeight();
		
		componentToCenter.setLocation( left+(width-componentToCenter.getWidth())/2, top+(height-componentToCenter.getHeight())/2 );
	}
	
	
	public static final void centerOnScreen( Window window )
	{
		Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds();
		Point parentCorner = new Point( (int)(screenBounds.getWidth()-window.getWidth() )/2, (int)(screenBounds.getHeight()-window.getHeight() )/2 );
		window.setLocation( parentCorner );		
	}

	
	
    /**
     * Approximates a value by a fraction using its continued fraction expansion.
     * Expansion stops once the numerator or denominator would exceed its limit;
     * a negative limit means no limit.
     * @return an array holding numerator and denominator
     */
    public static final int [] rationalApproximation(double value, int maxNum, int maxDen) 
    {
    	final int [] argh = new int[2];
    	
    	if( value == 0 )
    	{
    		argh[0] = 0;
    		argh[1] = 1;
    		
    		return argh;
    	}

    	int sign = value < 0 ? -1 : 1;
    	
    	value = Math.abs( value );

        int a0 = (int)Math.floor(value);
        double r0 = value - a0;

        int p0 = 1;
        int q0 = 0;
        int p1 = a0;
        int q1 = 1;

        boolean stop = false;
        
		try
		{
	        while (!stop && r0 != 0) {
	            double r1 = 1.0 / r0;
	            int a1 = (int)Math.floor(r1);
	            r0 = r1 - a1;
	            int p2 = (a1 * p1) + p0;
	            int q2 = (a1 * q1) + q0;
	            if (p2 > 0 && q2 > 0 && (maxNum < 0 || p2 <= maxNum) && (maxDen < 0 || q2 <= maxDen)) {
	                p0 = p1;
	                q0 = q1;
	                p1 = p2;
	                q1 = q2;
	            } else {
	            	stop = true;
	            }
	        }
		}
		catch( Exception e )
		{}
        
        argh[0] = sign * p1;
        argh[1] = q1;

        return argh;
    } // rationalApproximation


	public static final int xorChecksum( byte[] data )
	{
		int checksum = 0;
		
		for( int i=0; i < data.length; i++ )
		{
			checksum^=data[i];
		}
		
		return checksum;
	}

	public static final int[] reverseArray(int[] src)
	{
		int[] dst = new int[ src.length ];
		
		for( int i=0; i < src.length; i++)
		{
			dst[i] = src[ src.length-i-1 ];
		}
		
		return dst;
	}
	
	public static final float[] reverseFloatArray(float[] src)
	{
		float[] dst = new float[ src.length ];
		
		for( int i=0; i < src.length; i++)
		{
			dst[i] = src[ src.length-i-1 ];
		}
		
		return dst;
	}
	

	public static final int reverseBytes( int i )
	{
		return ((i >> 24) & 0xFF) | ((i >> 8) & 0xFF00 ) | ((i << 8) & 0xFF0000 ) | ((i << 24) & 0xFF000000 );
	}


    /**
     * round
     * @param num
     * @param places
     * @return double
     */
    public static final double round(double num, int places)
    {
        double p = Math.pow(10, places);

        return Math.round(num * p)/p;
    }
    
    private static final String encodePathSegments(final String path,
            final String delimiter) {
        final StringBuffer encodedPath = new StringBuffer();
        int begin = 0, end = path.indexOf(delimiter);
        while (end > -1) {
            encodedPath.append(URLEncoder.encode(path.substring(begin, end)));
            encodedPath.append(delimiter);
            begin = end + 1;
            end = path.indexOf(delimiter, begin);
        }

        if (begin < path.length()) {
            encodedPath.append(URLEncoder.encode(path.substring(begin)));
        }

        end = encodedPath.toString().indexOf("+");
        while (end >= 0) {
            encodedPath.replace(end, end + 1, "%20");
            end = encodedPath.toString().indexOf("+");
        }

        return encodedPath.toString();
    }

    private static final String encodeUrlPath(String url) {
        url = url.replace('\\', '/');
        return encodePathSegments(url, "/");
    }

    public static final String toNormalizedUrl(final String url) {
        if (url == null) {
            return null;
        }

        String result = null;
        URL tempUrl = null;
        URL nUrl = null;

        try {
            tempUrl = new URL(url);
            
            String path = encodeUrlPath(tempUrl.getPath());
            if (tempUrl.getQuery() != null) {
                path += "?" + tempUrl.getQuery();
            }
            if (tempUrl.getRef() != null) {
                path += "#" + tempUrl.getRef();
            }
            
            String protocol = tempUrl.getProtocol();
            
            if (protocol.startsWith("file")) {
                nUrl = new URL(protocol, tempUrl.getHost() + ":", tempUrl.getPort(), path);   
            } else {
                nUrl = new URL(protocol, tempUrl.getHost(), tempUrl.getPort(), path);    
            }
            
            result = nUrl.toString();
        } catch (MalformedURLException e) {
                result = encodeUrlPath(url);
        }

        return result;
    }

    /**
     * @param color
     * @return String
     */
    public static final String toHexString( Color color )
    {
    	if( color == null ) color = Color.BLACK;
    	
        String hexColor = Integer.toHexString(color.getRGB() | 0xFF000000);
        return hexColor.substring(hexColor.length() - 6).toUpperCase();
    }

    public static final Color colorFromBytes( byte[] rgbBytes )
    {
    	int r = rgbBytes[0] & 0xFF;
    	int g = rgbBytes[1] & 0xFF;
    	int b = rgbBytes[2] & 0xFF;
    	
    	return new Color( r, g, b );
    }

    /**
     * addToZip
     * @param jar
     * @param file
     * @throws IOException
     */
    public static final void addToZip(ZipOutputStream jar, File file) throws IOException
    {
        add(jar,file,"");
    }

    public static final void add(ZipOutputStream jar, File file,String path) throws IOException
    {
    	FileInputStream in=new FileInputStream(file);
    	String folderName=normalizeDirPath(path);
        
    	ZipEntry ze=new ZipEntry(folderName+file.getName());
        jar.putNextEntry(ze);
        if (!copyStream(in,jar))
        {
            in.close();
            throw new IOException("Error copying: "+file.getAbsolutePath());
        }
        in.close();
        jar.closeEntry();
    }
    
    /**
     * normalizeDirPath.
     * strips a leading slash and appends a trailing slash to a non-empty folder name
     * @param folder
     * @return String
     */
    public static final String normalizeDirPath(String folder)
    {
    	if (folder.startsWith("/"))
    	{
    		folder=folder.substring(1);
    	}
    	
        if (!folder.endsWith("/") && folder.length()>0)
        {
            folder=folder.concat("/");
        }

        return folder;
    }

/**
 * replaceExtension
 * @param filename
 * @param newExtension
 * @return String
 */
public static final String replaceExtension(String filename, String newExtension)
{
String result = sanitizeFileName(filename);

    if ( result != null && newExtension != null )
    {
    File f = new File(result);
    String filepath = f.getParent();
    String name = f.getName();
    int index = name.lastIndexOf(newExtension);

        if (index !=-1 && name.length() > (index + newExtension.length()))
        {
            if (name.charAt(index + newExtension.length()) != '.')
            {
              index = name.length();
            }
        }

        if (index >= 0)
        {
          result = name.substring(0, index) + newExtension;
        }
        else
        {
          result = name + newExtension;
        }

      result = (new File(filepath, result)).getPath();
    }

    return result;
}

/***
 * toJavaIdentifier
 * @param string
 * @return String
 */
public static final String toJavaIdentifier(String string)
{
 int preIdentLen = "0x".length(); //prefix used for chars that are not identifier parts
 int maxJavaIdentifierLength = 26; //maximum length of the result
StringBuffer sb = new StringBuffer();

    if(!Character.isJavaIdentifierStart(string.charAt(0)))
    {
        sb.append('_');
    }
    for(int i = 0; i < string.length();i++)
    {
    char ch =  string.charAt(i);

        if(!Character.isJavaIdentifierPart(ch) || ch=='$')
        {
            if(ch==' ')
            {
                if((sb.length() + 1) > maxJavaIdentifierLength )
                {
                    break;
                }
                sb.append('_');
            }
            else
            {
                if((sb.length() + preIdentLen) > maxJavaIdentifierLength )
                {
                    break;
                }
            int b = (int)((byte)ch);

                sb.append("0x");
                sb.append(Integer.toHexString(b));
            }
        }
        else
        {
            if((sb.length() + 1) > maxJavaIdentifierLength )
            {
                break;
            }
            sb.append(ch);
        }
    }

    return sb.toString();
}
    
    /***
     * toMidpJarName
     * @param filename
     * @return String
     */
    public static final String toMidpJarName(String filename)
    {
    String result = null, base = "-midp20", ext = ".jar";
    
    
    	result = GeneralUtils.sanitizeFileName(new StringBuilder().append(filename).append(base).append(ext).toString());
    	
    	return result;
    }
    

    public static final double[] rgbToHsl(int iR, int iG, int iB )
    {
    	float r = iR/255f;
    	float g = iG/255f;
    	float b = iB/255f;

    	float min,max,delta;

    	if ( r > g ) {
    	min = g; max = r;
    	}
    	else {
    	min = r; max = g;
    	}
    	if ( b > max )  max = b;
    	if ( b < min )  min = b;

    	float h=0, s, l = (max + min) / 2.0f;

    	if ( max == min ) {
    	h = s = 0;  // achromatic
    	}
    	else {

    	delta = max - min;

    	if ( l < 0.5 )
    		s = delta / ( max + min );
    	else
    		s = delta / ( 2 - max - min );

    	float delta_r = (( max - r ) / 6.0f + delta / 2.0f ) / delta;
    	float delta_g = (( max - g ) / 6.0f + delta / 2.0f ) / delta;
    	float delta_b = (( max - b ) / 6.0f + delta / 2.0f ) / delta;

    	if  ( r == max) h = delta_b - delta_g;
    	else if ( g == max) h = 1.0f / 3.0f  + delta_r - delta_b;
    	else if ( b == max) h = 2.0f / 3.0f + delta_g - delta_r;

    	if ( h < 0 )    h += 1;
    	if ( h > 1 )    h -= 1;
    	}
    	
    	double [] hsl = new double[3];
    	
    	hsl[0] = h*255; hsl[1] = s*255; hsl[2] = l*255;
    	
    	return hsl;
    }

    public static final int[] hslToRgb( double H, double S, double L )
    {
    	double R, G, B;
    	double Temp1, Temp2;
    	int [] rgbInt = new int[]{0,0,0};
    	

    	if ( H < 0.0 ) {
    	H = 0.0;
    	}
    	if (H > 255.0 ) {
    	H = 255.0;
    	}
    	if (S < 0.0 ) {
    	S = 0.0;
    	}
    	if (S > 255.0 ) {
    	S = 255.0;
    	}
    	if (L < 0.0 ) {
    	L = 0.0;
    	}
    	if (L > 255.0 ) {
    	L = 255.0;
    	}

    	H = H / 255.0;
    	S = S / 255.0;
    	L = L / 255.0;

    	if ( S == 0.0 ) {
    	R = L;
    	G = L;
    	B = L;
    	} else {
    	if ( L <= (0.5) ) {
    	Temp2 = L * ( 1.0  + S );
    	} else {
    	Temp2 = ( L + S ) - ( L * S );
    	}

    	Temp1 = 2.0 * L - Temp2;

    	double [] Temp = new double[3];

    	Temp[0] = H + 1.0/3.0; ;
    	Temp[1] = H;
    	Temp[2] = H - 1.0/3.0; ;

    	double [] colour = new double[]{0.0,0.0,0.0};

    	int n;
    	for (n=0; n < 3; n++) {
    	if ( Temp[n] < 0.0 ) {
    	Temp[n] = Temp[n] + 1.0;
    	}
    	if ( Temp[n] > 1.0 ) {
    	Temp[n] = Temp[n] - 1.0;
    	}

    	if ( 6.0 * (Temp[n]) < 1.0 ) {
    	colour[n] = Temp1 + (Temp2 - Temp1) * Temp[n] * (6.0);
    	} else {
    	if ( 2.0  * (Temp[n]) < 1.0 ) {
    	colour[n] = Temp2;
    	} else {
    	if ( 3.0  * (Temp[n]) < 2.0 ) {
    	colour[n] = Temp1 + (Temp2 - Temp1) * ((2.0/3.0) - Temp[n]) *6.0;
    	} else {
    	colour[n] = Temp1;
    	}
    	}
    	}
    	}

    	R = colour[0];
    	G = colour[1];
    	B = colour[2];
    	}

    	rgbInt[0] = (int)( 255.0*(R) );
    	rgbInt[1] = (int)( 255.0*(G) );
    	rgbInt[2] = (int)( 255.0*(B) );
    	
    	

    	return rgbInt;
    	}


    public static final String buildImvFileName(final String file, final int width, final int height)
    {
    	String imvName = file;
    	
    	// autogenerate imv name
    	{
    		imvName = new File(file).getName();
    		
			String extension;
			
			int lastDot = imvName.lastIndexOf(".");
			
			if(lastDot != -1)
			{
				extension = imvName.substring(lastDot).toLowerCase();
				
				if( extension.equals(".avi")||
					extension.equals(".mov")||
					extension.equals(".mp4")
				)
				{
					imvName = imvName.substring(0, lastDot );
				}
			}
			
			imvName = GeneralUtils.sanitizeFileName( imvName );
			imvName = imvName + "-" + width + "x" + height ;
			imvName = imvName + ".imv";
    	}
    	
    	return imvName;
    }
    
    public static final String replaceVerticalTab(String str, String replacement)
    {
    	StringBuffer buff = new StringBuffer();
    	
    	if(str != null && replacement != null)
    	{
    		for(int x=0; x<str.length(); ++x)
    		{
    			if(str.charAt(x) == '\u000b')
    			{
    				buff.append(replacement);
    			}
    			else
    			{
    				buff.append(str.charAt(x));
    			}
    		}
    	}
    	
    	return buff.toString();
    }
    
}
