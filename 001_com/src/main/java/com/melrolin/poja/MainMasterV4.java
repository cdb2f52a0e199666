package com.melrolin.poja;

/**
 * Empty subclass of SlideV4.
 */
public class MainMasterV4 extends SlideV4 {

}
