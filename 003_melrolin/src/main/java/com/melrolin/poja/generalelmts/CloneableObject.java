/*
 * Publishes Object's shallow clone as a public final method for subclasses.
 */
package com.melrolin.poja.generalelmts;

public class CloneableObject implements Cloneable {

    @Override
    public final Object clone() throws CloneNotSupportedException {
        Object result = super.clone();
        return result;
    }
}
