/*
 * Extracts ZIP archives to disk, either whole or only the entries under given name prefixes. Both
 * extractors walk the entries in archive order and map each name to a file through entryFile,
 * which throws when the name resolves outside the destination. They then create any missing parent
 * folders and stream the bytes out with copyStream. Failures are printed to standard error and are
 * not thrown.
 */
package com.melrolin.poja;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzipper
{

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream, then closes both streams,
     * so the caller gives both up after the call.
     */
    public static final void copyStream( InputStream in, OutputStream out )
        throws IOException {
        byte[] buf = new byte[ 1024 ];
        int len;

        while ((len = in.read( buf )) >= 0)
            out.write( buf, 0, len );
        in.close();
        out.close();
    }

    /**
     * Extracts every entry into destdir; a null destdir means the current directory. Errors are
     * printed and the method returns without throwing, so callers cannot tell that it failed.
     * Parent folders are created as needed, whatever order the folder entries come in.
     */
    public static final void unzip(File zipFile, File destdir){

        // A null archive prints a usage line and returns with nothing extracted.
        if ( zipFile == null ) {
            System.err.println( "Usage: Unzip zipfile" );
            return;
        }
    
        try {
            ZipFile zf = new ZipFile( zipFile );
            InputStream in;
            OutputStream out;
            FileOutputStream fos;

            for (Enumeration e = zf.entries(); e.hasMoreElements();) {
                ZipEntry ze = (ZipEntry)e.nextElement();

                if (ze.isDirectory()) {
                    // mkdirs creates the whole chain of folders for a directory entry.
                    entryFile( destdir, ze.getName() ).mkdirs();
                }
                else {
                    File target = entryFile( destdir, ze.getName() );
                    // A bare name such as "a.txt" under a null destdir has no parent file, so no
                    // folder is created for it.
                    if ( target.getParentFile() != null )
                        target.getParentFile().mkdirs();
                    fos = new FileOutputStream( target );
                    out = new BufferedOutputStream( fos );
                    in = zf.getInputStream( ze );
                    copyStream( in, out );
                    out.close();
                    fos.close();
                }
            }

            zf.close();
        }
        catch ( IOException io ) {
            System.err.println( "Unhandled exception:" );
            io.printStackTrace();
            return;
        }

        System.gc();
    }

    /**
     * Same flow as unzip, but an entry is extracted only when matchesAnyPrefix accepts its name;
     * null input and errors are handled the same way.
     */
    public static final void unzipFiltered(File zipFile, String [] prefixes, File destdir){

        if ( zipFile == null ) {
            System.err.println( "Usage: Unzip zipfile" );
            return;
        }
    
        try {
            ZipFile zf = new ZipFile( zipFile );
            InputStream in;
            OutputStream out;
            FileOutputStream fos;

            for (Enumeration e = zf.entries(); e.hasMoreElements();) {
                ZipEntry ze = (ZipEntry)e.nextElement();

		if(matchesAnyPrefix(ze.getName(), prefixes)){
		    if (ze.isDirectory()) {
			entryFile( destdir, ze.getName() ).mkdirs();
		    }
		    else {
			File target = entryFile( destdir, ze.getName() );
			if ( target.getParentFile() != null )
			    target.getParentFile().mkdirs();
			fos = new FileOutputStream( target );
			out = new BufferedOutputStream( fos );
			in = zf.getInputStream( ze );
			copyStream( in, out );
			out.close();
			fos.close();
		    }
		}
                
            }

            zf.close();
        }
        catch ( IOException io ) {
            System.err.println( "Unhandled exception:" );
            io.printStackTrace();
            return;
        }

        System.gc();
    }

    /**
     * Resolves the entry name against destdir, or against the current directory when destdir is
     * null, and throws if the canonical result is neither the base itself nor inside it. With base
     * /out, "a/b.txt" resolves to /out/a/b.txt and passes, while "../x.txt" resolves to /x.txt and
     * throws.
     */
    private static File entryFile(File destdir, String name) throws IOException {
        File base = ( destdir == null ? new File( "" ) : destdir ).getCanonicalFile();
        File target = new File( destdir, name );
        String targetPath = target.getCanonicalPath();
        String basePath = base.getPath();
        // Comparing against base plus a separator keeps a sibling such as /outer from passing as
        // inside /out.
        String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
        if ( !targetPath.equals( basePath ) && !targetPath.startsWith( prefix ) ) {
            throw new IOException( "Entry outside target folder: " + name );
        }
        return target;
    }

    /**
     * True when the name equals some prefix or starts with that prefix plus "/", stopping at the
     * first hit. With prefix "img", the names "img", "img/" and "img/a.png" match but "img2/a.png"
     * does not; an empty array matches nothing.
     */
    private static boolean matchesAnyPrefix(String zipEntryName, String[] prefixes) {
	boolean match = false;
	for(int i=0; !match && i < prefixes.length; i++){
	    String prefix = prefixes[i];
	    match = prefix.equals(zipEntryName) ||
		zipEntryName.startsWith(prefix+"/");
	}
	return match;
    }
    
}
