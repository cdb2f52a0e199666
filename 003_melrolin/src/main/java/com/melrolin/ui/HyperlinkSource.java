/*
 * Contract for finding a ConversionSettings by string id and for testing whether an item matches.
 */
package com.melrolin.ui;

public interface HyperlinkSource {
    ConversionSettings findItem(String itemId);

    boolean matches(ConversionSettings item);
}
