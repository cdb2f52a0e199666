package com.melrolin.poja;

import com.melrolin.util.StreamUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image element whose bytes are loaded lazily, from the class path or from a URL. The load happens
 * on the first call to isUsable, createImage, isUnsupported or getData, and is tried only once.
 */
public class ResourceImageSource extends BaseElement {
    private boolean unsupported = false;
    private boolean attempted = false;
    private String extension = null;
    private String path = null;
    private URL baseUrl = null;
    
    // The data for this image (a byte buffer).
    private byte [] data = null;

    /**
     * Name of this image.
     */
    private String name = null;
    
    /**
     * Create an Image instance.
     * @param name name of this image.
     * @param baseUrl Path of the context document.
     * @param path  Path of the image being loaded, either absolute, or
     *      relative to baseUrl.
     */
    public ResourceImageSource(String name, URL baseUrl, String path) {
        // -1 is passed to the base element because this image has no id of its own.
        super(-1);
        this.name = name;
        this.path = path;
        this.baseUrl = baseUrl;
    }
    
    public ResourceImageSource(String name, String path) {
        this(name, (URL)null, path);
    }
    
    /**
     * Initializes the Image data and format.  This is called after the actual 
     * buffer has been loaded.
     */
    private void setDataAndFormat(byte[] data, byte format) {
        this.data = data;
        imageFormat = format;
        if (!isSupported())
            unsupported = true;
    }
    
    /**
     * Gets the internal format code corresponding to the given 
     * file-type extension.  The extension is expected to be upper-case.
     * Unrecognized or null extensions return 127 (unknown).
     * 
     * @param extension Valid extension string of the desired format, in UPPER
     *      CASE.
     */
    private static byte getImageFormatFromExtension(String extension) {
        // 127 means unknown. An extension counts as a match if it appears anywhere inside the list
        // string, and the lists are checked top to bottom. So "JPEG" maps to 5 and "TIF" maps to
        // 65.
        byte format = 127;
        if (extension == null || extension.length() == 0) {
            // return unknown.
        } 
        else if ("EMF".indexOf(extension) != -1) {
            format = 2;
        }
        else if ("WMF".indexOf(extension) != -1) {
            format = 3;
        }
        else if ("PICT".indexOf(extension) != -1) {
            format = 4;
        }
        else if ("JPG;JPEG;JLS;JFIF".indexOf(extension) != -1) {
            format = 5;
        }
        else if ("PNG;GIF".indexOf(extension) != -1) {
            format = 6;
        }
        else if ("DIB;BMP".indexOf(extension) != -1) {
            format = 64;
        }
        else if ("TIFF;TIF".indexOf(extension) != -1) {
            format = 65;
        }
        else if ("FPX".indexOf(extension) != -1) {
            format = 66;
        }
        else if ("PPM;PGM;PBM;PNM".indexOf(extension) != -1) {
            format = 67;
        }
        else if ("JP2".indexOf(extension) != -1) {
            format = 68;
        }
        else if ("WBMP".indexOf(extension) != -1) {
            format = 69;
        }
        else if ("PSD".indexOf(extension) != -1) {
            format = 70;
        }
        else if ("TGA;TARGA".indexOf(extension) != -1) {
            format = 71;
        }
        else if ("ICO".indexOf(extension) != -1) {
            format = 72;
        }
        else if ("CUR".indexOf(extension) != -1) {
            format = 73;
        }
        else if ("RAS".indexOf(extension) != -1) {
            format = 74;
        }
        else if ("PCX".indexOf(extension) != -1) {
            format = 75;
        }
        else if ("XBM".indexOf(extension) != -1) {
            format = 76;
        }
        else if ("XPM".indexOf(extension) != -1) {
            format = 77;
        }
        return format;
    }
    
    /**
     * Convenience method for images to determine whether they're usable
     * or not.
     */
    @Override
    public final boolean isUsable() {
        // force a load!
        if (!attempted) 
            load();
        
        // Formats in the range 64 to 126 count as usable even when the base class says otherwise.
        return super.isUsable() || 
            (imageFormat >= 64 &&
                    imageFormat < 127);
    }
    
    @Override
    public final BufferedImage createImage() { 
    	if (!attempted) 
            load();

    	return super.createImage();
    }

    
    /**
     * Format for a file without an extension; always unknown (127).
     */
    private static byte getImageFormatFromData(byte[] data) {
        // The data is never inspected, so a path without an extension always gets the unknown
        // format.
        return 127;
    }
    
    public final boolean isUnsupported() {
        // force a load!
        if (!attempted) 
            load();
        
        return unsupported;
    }

	@Override
	public final byte [] getData() {
        // force a load!
        if (!attempted) 
            load();
		return data;
	}

    
    /**
     * Loads the image bytes from the class path or from a URL and sets the
     * format. Read errors leave the image without data.
     */
    private void load() {
        // This flag is set before reading, so a failed load is never retried and the other
        // accessors do not call load again.
        attempted = true;
        byte[] tmpData = null;
        
        try {
        	// Without a base URL, a path starting with "/" is read from the class path. Any other
        	// path must then be a full URL, or creating the URL throws a MalformedURLException,
        	// which the catch below handles.
        	if (this.baseUrl == null && path.startsWith("/")) {
                InputStream stream = getClass().getResourceAsStream(path);
                tmpData = StreamUtil.readAll(stream);
        	}
        	else {
                // Replace back slash with forward slash to adapt
                // to URL path.
                path = path.replace('\\', '/');

                // The backslash fix is written back to the path field, so the extension found
                // later comes from the changed path.
                tmpData = StreamUtil.readUrl(new URL(this.baseUrl, path));
        	}
        } catch (IOException e) {
        }
        
        // If a read fails, the exception is swallowed: data stays null, the format stays unset,
        // and getData returns null.
        if (tmpData != null) {
            // Determine image format based on the file extension.
            int dot = path.lastIndexOf('.');
            // A trailing dot, as in "pic.", counts as no extension. With "pic.png" the extension
            // is "PNG", which maps to format 6.
            if (dot != -1 && dot != (path.length()-1)) {
                extension = path.substring(dot+1, path.length()).toUpperCase();
                setDataAndFormat(tmpData, getImageFormatFromExtension(extension));
            }
            else {
                setDataAndFormat(tmpData, getImageFormatFromData(tmpData));
            }
        } 
    }

    @Override
    public final Dimension getSize() {
        // No size is known here; this always returns null.
        return null;
    }

	public final String getName() {
		return name;
	}
}
