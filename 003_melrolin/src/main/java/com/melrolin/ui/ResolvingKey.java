/*
 * A LabelFormatter whose format simply returns the inherited formatWith result.
 */
package com.melrolin.ui;

final class ResolvingKey extends LabelFormatter {
    ResolvingKey( int level, String s)
    {
        super( level, s);
    }

    @Override
    public final String format(String s)
    {
        return formatWith(s);        
    }
}
