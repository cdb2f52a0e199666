/*
 * An AnimationGroup subtype with no members beyond those it inherits.
 */
package com.melrolin.poja.generalelmts.anim;

public class SequentialGroup extends AnimationGroup {

}
