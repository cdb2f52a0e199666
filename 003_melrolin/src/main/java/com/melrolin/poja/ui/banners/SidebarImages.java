/*
 * Loads the sidebar banner images from class-path resources and caches each one in a static field,
 * so later calls return the same Image without reading it again. Id 1 and id 2 each select their
 * own image, and any other id falls back to the main one. Each image has a separate file that is
 * chosen when running on Mac OS. loadImage reads the resource with ImageIO and returns null if
 * reading fails.
 */
package com.melrolin.poja.ui.banners;

import com.melrolin.common.PlatformUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class SidebarImages
{
    private static Image mainImage = null;

    private static Image blackBerryImage = null;

    private static Image mobileImage = null;

    /**
     * If loading returns null, the cache field stays null, so the next call for that id tries to
     * load the image again.
     */
    public static final Image getSidebarImage(final int theImageId)
    {
        Image retval = null;

        switch (theImageId)
        {
            case 1: // blackberry

            {
                if (SidebarImages.blackBerryImage == null)
                {
                    if (!PlatformUtil.isMacOs())
                    {
                        SidebarImages.blackBerryImage = loadImage("sidebarblackberry.png");
                    }
                    else
                    {
                        SidebarImages.blackBerryImage = loadImage("sidebarBB_MacOSX.png");
                    }
                }

                retval = SidebarImages.blackBerryImage;
                break;
            }
            case 2: // mobile
            {
                if (SidebarImages.mobileImage == null)
                {
                    if (!PlatformUtil.isMacOs())
                    {
                        SidebarImages.mobileImage = loadImage("sidebarmobile.png");
                    }
                    else
                    {
                        SidebarImages.mobileImage = loadImage("sidebarMobile_MacOSX.png");
                    }
                }

                retval = SidebarImages.mobileImage;
                break;
            }
            default: // main
            {
                if (SidebarImages.mainImage == null)
                {
                    if (!PlatformUtil.isMacOs())
                    {
                        SidebarImages.mainImage = loadImage("sidebarmain.png");
                    }
                    else
                    {
                        SidebarImages.mainImage = loadImage("sidebar_MacOSX.png");
                    }
                }

                retval = SidebarImages.mainImage;
                break;
            }
        }

        return retval;
    }

    private static Image loadImage(String theImageFileName)
    {
        BufferedImage image = null;

        InputStream is;

        is = SidebarImages.class.getResourceAsStream(theImageFileName);

        try
        {
            // An IOException is only printed, and the method then returns null.
            image = ImageIO.read(is);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;
    }

}
