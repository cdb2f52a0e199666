/*
 * Creates a landscape output target of 220 by 176 through PojaOutputTarget, with a display name.
 */
package com.melrolin.poja;

public class SonyEricssonV800Landscape
    extends PojaOutputTarget
{
    public SonyEricssonV800Landscape()
    {
        super(12, 220, 176, true);
        setName("Sony Ericsson V800 Landscape (220 x 176)");
    }
}
