/*
 * Output target named "Custom", built with type code 21 and -1 for both of the base target's other
 * two constructor arguments.
 */
package com.melrolin.poja;

public class CustomOutputTarget extends PojaOutputTarget
{

    public CustomOutputTarget()
    {
        super(21, -1, -1);
        setName("Custom");
    }
}
