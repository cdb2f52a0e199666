/*
 * Output target with type code 11 and base arguments 176 and 220, named for that phone and size.
 */
package com.melrolin.poja;

public class SonyEricssonV800OutputTarget extends PojaOutputTarget
{

    public SonyEricssonV800OutputTarget()
    {
        super(11, 176, 220);
        setName("Sony Ericsson V800 (176 x 220)");
    }
}
