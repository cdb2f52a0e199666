/*
 * A TextRange over a Swing Document, built only inside this package.
 */
package com.melrolin.text;

import javax.swing.text.Document;

public class DocumentRange extends TextRange {
  DocumentRange(Document document, int startPos, int endPos) {
    super(document, startPos, endPos);
  }
}
