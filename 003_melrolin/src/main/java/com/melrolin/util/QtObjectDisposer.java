/*
 * Disposes QuickTime objects on a background thread after a delay. dispose queues each batch with
 * a due time of now plus the lag. The thread, started with the static instance when the class
 * loads, takes batches in FIFO order, sleeps until each is due, then disposes the objects while
 * holding QTSession's termination lock. close only sets a flag that the thread reads between
 * batches.
 */
package com.melrolin.util;

import com.melrolin.common.PlatformUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTSession;

public class QtObjectDisposer {

  static QtObjectDisposer instance =
      new QtObjectDisposer(readDisposeLag()).start();
  private final long disposeLag;
  protected static boolean closed = false;
  private BlockingQueue queue = new LinkedBlockingQueue();

  protected QtObjectDisposer(long disposeLag0) {
    disposeLag = disposeLag0;
  }

  private QtObjectDisposer start() {
    Thread disposeThread = new DisposerThread(this, "QuicktimeDiposer");
    // Priority MIN_PRIORITY+2 is 3, and as a daemon the thread does not keep the JVM alive.
    disposeThread.setPriority(Thread.MIN_PRIORITY+2);
    disposeThread.setDaemon(true);
    disposeThread.start();
    return this;
  }

  public final static void dispose(QTObject... objects) {
    instance.enqueue(objects);
  }

  private final void enqueue(QTObject... objects) {
    // A negative lag, such as qt.dispose.lag=-1, drops every request, so nothing is disposed here.
    if(disposeLag < 0) {
      return; // disposal disabled
    }
    if(objects == null) {
      return;
    }
    try {
      queue.put(new DisposeRequest(System.currentTimeMillis() + disposeLag, objects));
    } catch(InterruptedException ex) {
      System.out.println("Could not add to queue");
      ex.printStackTrace();
    }
  }

  protected final void disposeNext() {
    try {
      DisposeRequest next = (DisposeRequest)queue.take();
      // All requests share one lag, so due times rise in queue order and sleeping on the head does
      // not delay a batch that is due sooner.
      waitUntil(next.disposeTime);
      disposeAll(next.objects);
    } catch(InterruptedException ex) {
      System.out.println("Unexpected interrupt");
      ex.printStackTrace();
    }
  }

  private void disposeAll(QTObject [] objects) {
    Object o = QTSession.terminationLock();
    synchronized(o) {
      for(int i=0; i<objects.length; i++) {
        disposeOne(objects[i]);
      }
    }
  }

  private void waitUntil(long disposeTime) throws InterruptedException {
    long waitTime = disposeTime - System.currentTimeMillis();
    if(waitTime <= 0) {
      return;
    }
    Thread.sleep(waitTime);
  }

  protected final void disposeOne(QTObject obj) {
    // Null entries are skipped and a failing object is only logged, so the rest of the batch is
    // still disposed.
    if(obj == null) {
      return;
    }
    try {
      obj.disposeQTObject();
    } catch(QTException ex) {
      System.out.println("Could not dispose QTObject");
      ex.printStackTrace();
    }
  }

  private static long readDisposeLag() {
    long retVal = 0;
    // The default lag is 2000 ms, or 5000 ms when PlatformUtil.isMacOs() is true; a non-numeric
    // qt.dispose.lag throws NumberFormatException during class initialisation.
    if(! PlatformUtil.isMacOs()) {
      retVal = 2000;
    } else {
      retVal = 5000;
    }
    String override = System.getProperty("qt.dispose.lag");
    if(override != null) {
      retVal = Long.parseLong(override);
    }
    return retVal;
  }

  public final static void close() {
    closed = true;
  }

}
