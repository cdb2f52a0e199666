/*
 * Output target built with arguments 2, 640 and 480 and named "Better (VGA)".
 */
package com.melrolin.poja;

public class VgaQualitySettings 
    extends OutputTarget
{
    public VgaQualitySettings()
    {
        super(2, 640, 480);
        setName("Better (VGA)");
    }
}
