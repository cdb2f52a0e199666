/*
 * MessageKey whose localize just returns formatMessage applied to its argument.
 */
package com.melrolin.ui;

class HtmlTextItem extends MessageKey
{
    HtmlTextItem(int i, String s)
    {
        super(i, s);
    }

    @Override
    public final String localize(String s)
    {
        return formatMessage(s);
    }
}
