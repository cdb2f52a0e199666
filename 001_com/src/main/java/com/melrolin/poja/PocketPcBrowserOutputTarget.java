/*
 * Output target with type code 9 and base arguments 238 and 230, listed under the name "Pocket PC
 * Browser (238 x 230)".
 */
package com.melrolin.poja;

public class PocketPcBrowserOutputTarget extends PojaOutputTarget
{

    public PocketPcBrowserOutputTarget()
    {
        super(9, 238, 230);
        setName("Pocket PC Browser (238 x 230)");
    }
}
