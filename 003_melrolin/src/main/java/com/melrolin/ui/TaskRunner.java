package com.melrolin.ui;

/**
 * Runnable that calls <code>notifyDone()</code> on the <code>BackgroundTask</code>.
 */
class TaskRunner implements Runnable {
    final BackgroundTask target;

    TaskRunner(BackgroundTask target) {
        super();
        this.target = target;
    }

    public final void run() {
        this.target.notifyDone();
    }
}
