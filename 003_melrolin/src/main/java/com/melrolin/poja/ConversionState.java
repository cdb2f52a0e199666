/*
 * The four stages a conversion can be in, from initial to final.
 */
package com.melrolin.poja;

enum ConversionState {INITIAL, WAITING, CONVERTING, FINAL}
