package com.melrolin.oncue;

/**
 * A comparable item placed on the time line.
 */

public interface TimedItem extends Comparable{}
