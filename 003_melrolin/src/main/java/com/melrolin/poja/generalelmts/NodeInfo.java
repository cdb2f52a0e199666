/*
 * Read access to a node's tag, numeric id and label.
 */
package com.melrolin.poja.generalelmts;

public interface NodeInfo {

    String getTag();

    int getId();

    String getLabel();
}
