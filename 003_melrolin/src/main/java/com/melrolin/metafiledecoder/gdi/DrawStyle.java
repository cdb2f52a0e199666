package com.melrolin.metafiledecoder.gdi;

/**
 * A GDI object (pen, brush, font) held in the object table of the state; selecting it applies
 * it. A plain DrawStyle is the empty object that keeps table slots numbered as in the file.
 */
public class DrawStyle extends DrawOp {
}
