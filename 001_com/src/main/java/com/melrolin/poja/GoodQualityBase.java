package com.melrolin.poja;

/**
 * Empty subclass of GroupTag.
 */
public class GoodQualityBase extends GroupTag {

}
