/*
 * Runs doWork on its own named thread. The constructor wraps this task in a TaskRunnable, together
 * with a TaskRunner built on it, and keeps the thread in a ThreadHolder. run starts that thread;
 * when the work ends, the worker clears the holder and posts the runner to the Swing event thread.
 */
package com.melrolin.ui;

public abstract class BackgroundTask implements Runnable
{
    private ThreadHolder threadHolder;

    public BackgroundTask()
    {
        this("Anonymous GUI Task");
    }

    public BackgroundTask(String name)
    {
        TaskRunner runner = new TaskRunner(this);
        TaskRunnable runnable = new TaskRunnable(this, runner);
        Thread thread = new Thread(runnable, name);
        this.threadHolder = new ThreadHolder(thread);
    }

    public abstract void doWork();

    public final void notifyDone() {}

    @Override
    public final void run()
    {
        Thread thread = this.threadHolder.getThread();

        // The holder is emptied once the work finishes, so calling run again after completion
        // starts nothing.
        if (thread != null)
        {
            thread.start();
        }
    }

    static final ThreadHolder getThreadHolder(BackgroundTask task)
    {
        return task.threadHolder;
    }
}
