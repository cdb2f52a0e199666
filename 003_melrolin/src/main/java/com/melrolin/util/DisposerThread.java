/*
 * Worker thread that repeatedly calls its owner's disposeNext, checking QtObjectDisposer's static
 * closed flag between batches.
 */
package com.melrolin.util;

class DisposerThread extends Thread {

  final QtObjectDisposer owner;

  DisposerThread(QtObjectDisposer _owner, String name) {
    super(name);
    owner = _owner;
  }

  @Override
  public final void run() {
    while(! QtObjectDisposer.closed) {
      owner.disposeNext();
    }
  }

}
