/*
 * Thread body for BackgroundTask. It runs doWork, prints any Exception, clears the task's thread
 * holder, then queues the callback on the Swing event thread.
 */
package com.melrolin.ui;

import javax.swing.SwingUtilities;

class TaskRunnable implements Runnable
{
    final Runnable callback;
    final BackgroundTask backgroundTask;

    TaskRunnable(BackgroundTask backgroundTask, Runnable callback)
    {
        this.backgroundTask = backgroundTask;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        try
        {
            this.backgroundTask.doWork();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs in finally, so the holder is emptied even when doWork fails.
            BackgroundTask.getThreadHolder(this.backgroundTask).clearThread();
        }

        // Reached after success or a caught Exception. An Error propagates and skips the callback.
        SwingUtilities.invokeLater(this.callback);
    }
}
