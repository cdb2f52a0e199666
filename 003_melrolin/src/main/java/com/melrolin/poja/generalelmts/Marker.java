package com.melrolin.poja.generalelmts;

/**
 * Marker interface without members.
 * 
 */
public interface Marker
{

}
