package com.melrolin.poja;

import java.io.File;

import com.melrolin.common.PlatformUtil;
import com.melrolin.ui.FileAcceptor;

/**
 * A file filter to scan selections for supported file extensions.
 */
public class SupportedFileFilter
        implements FileAcceptor
{
    /**
     * Filter whether or not the given file has a supported format.
     *
     * @param file File to check
     *
     * @return True if supported
     */
    @Override
    public final boolean accept(File file)
    {
        boolean supported = false;
        // Files that do not exist are always rejected.
        if (file.exists())
        {
            supported = endsWithSupportedExtension(file.getName());

            // If running on MacOS, check for PowerPoint resource types as well
            if (PlatformUtil.isMacOs())
            {
                // On MacOS a file is also accepted when Platform identifies it as a PowerPoint
                // slide, even without a matching extension.
                supported = PlatformUtil.isPowerPointSlide(file) || supported;
            }
        }
        return supported;
    }

    /**
     * Return true if the name argument ends with any of the file extensions returned by {@link
     * ProductInfoV5#getSupportedExtensions()}.
     *
     * @param name Name to check
     *
     * @return True if we have a supported file extension
     */
    private static boolean endsWithSupportedExtension(String name)
    {
        boolean match = false;
        String[] extensions = ProductInfoV5.getSupportedExtensions();

        // Convert name to lowercase for extension searching
        String lcName = name.toLowerCase();

        // Stops at the first extension that matches.
        for (int i = 0; !match && (i < extensions.length); i++)
        {
            match = lcName.endsWith(extensions[i]);
        }

        return match;
    }
}
