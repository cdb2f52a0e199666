/*
 * Holds the worker thread behind synchronized get and clear, so a clear made on the worker is seen
 * by callers of getThread on other threads.
 */
package com.melrolin.ui;

class ThreadHolder
{
    private Thread thread;

    ThreadHolder(Thread thread)
    {
        this.thread = thread;
    }

    final synchronized Thread getThread()
    {
        return this.thread;
    }

    final synchronized void clearThread()
    {
        this.thread = null;
    }
}
