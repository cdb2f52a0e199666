/*
 * Preset PojaOutputTarget built from 2, 640 and 480, named Better (VGA).
 */
package com.melrolin.poja;

public class VgaSettings extends PojaOutputTarget
{
    public VgaSettings ()
    {
        super(2, 640, 480);
        setName("Better (VGA)");
    }
}
