package com.melrolin.ui;

import java.io.File;

/**
 * FileAcceptor provides a file acceptance test.
 */

public interface FileAcceptor {
  /**
   * Returns true if the given file should be accepted.
   */
  public boolean accept(File f);
}
