/*
 * Base class whose subclasses must supply the enter and exit steps.
 */
package com.melrolin.ui;

public abstract class AbstractTransition {

  public AbstractTransition() {
  }

  protected abstract void enter();

  protected abstract void exit();

}
