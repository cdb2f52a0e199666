/*
 * Preset output target with an 800 by 600 size, named "Best (SVGA)".
 */
package com.melrolin.poja;

public class SvgaPreset extends PojaOutputTarget
{
    public SvgaPreset()
    {
        super(1, 800, 600);
        setName("Best (SVGA)");
    }
}
