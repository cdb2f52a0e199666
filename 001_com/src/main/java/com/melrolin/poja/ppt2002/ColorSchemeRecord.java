/*
 * Colour scheme records are plain parent records with no added behaviour.
 */
package com.melrolin.poja.ppt2002;

public class ColorSchemeRecord extends com.melrolin.poja.ParentRecord {
}
