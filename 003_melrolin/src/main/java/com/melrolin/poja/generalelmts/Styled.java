package com.melrolin.poja.generalelmts;

// Referenced classes of package com.melrolin.poja.generalelmts:
//            LineStyle

public interface Styled {

    /**
     * Returns the line style used to draw this object.
     */
    public LineStyle getLineStyle();
}
