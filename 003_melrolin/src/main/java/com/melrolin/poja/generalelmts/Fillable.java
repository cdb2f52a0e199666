/*
 * Lets an element expose and replace the ElementBounds it uses as its fill.
 */
package com.melrolin.poja.generalelmts;

public interface Fillable {

    ElementBounds getFill();

    void setFill(ElementBounds fill);

}
