/*
 * Pairs a batch of QuickTime objects with the epoch-millisecond time when QtObjectDisposer
 * disposes them.
 */
package com.melrolin.util;

import quicktime.QTObject;

class DisposeRequest {

  public final long disposeTime;
  public final QTObject [] objects;

  public DisposeRequest(long disposeTime0, QTObject [] objects0) {
    disposeTime = disposeTime0;
    objects = objects0;
  }

}
