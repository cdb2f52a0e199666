/*
 * A TextSpanIterator over one Document that hands out LineSpanIterator cursors and turns each span
 * into a DocumentRange on that same document.
 */
package com.melrolin.text;

import javax.swing.text.Document;

public class DocumentRangeFactory extends TextSpanIterator {
  public DocumentRangeFactory(Document document) {
    super(document);
  }
  protected final SegmentCursor createCursor() {
    return new LineSpanIterator();
  }
  protected final TextRange createSpan(int i, int j) {
    return new DocumentRange(getDocument(), i, j);
  }
}
