/*
 * Runs one background thread that creates the PowerPoint Application object on request, while
 * callers block until it is done. The thread and the static flags are guarded by the thread's own
 * monitor. createThread starts the thread and waits until started is set. awaitThread sets
 * requested and waits for the worker to clear it. run loops through clearing requested, notifying,
 * waiting for the next request, and building a new Application.
 */
package com.melrolin.popn;

public class ApplicationThread extends Thread
{
	private ApplicationThread()
	{
		super();
	}

	private static ApplicationThread                thread         = null;
	private static com.melrolin.jacob.mso.powerpoint.Application application    = null;
	private static boolean                          requested      = false;
	private static boolean                          started        = false;

	private static ApplicationThread createThread()
	{
		if (thread == null)
		{
			thread = new ApplicationThread();

			synchronized (thread)
			{
				thread.start();

				try
				{
					started = false;

					while (!started)
					{
						thread.wait();
					}
				}
				catch (InterruptedException ir)
				{
					ir.printStackTrace();
				}
			}
		}

		return thread;
	}

	/**
	 * Once an object is cached, it is returned without involving the thread. If creation failed
	 * and left the field null, every call requests another attempt.
	 */
	public static final com.melrolin.jacob.mso.powerpoint.Application getApplication()
	{
		if (application != null)
		{
			return application;
		}

		/**
		 * This method also creates new app objects when it needs to
		 */
		return refreshApplication();
	}

	public static final com.melrolin.jacob.mso.powerpoint.Application refreshApplication()
	{
		awaitThread();
		
		return application;
	}

	private static void awaitThread()
	{
		ApplicationThread thread = createThread();
		
		synchronized (thread)
		{
			requested = true;
			
			thread.notifyAll();
			
			try
			{
				while (requested)
				{
					thread.wait();
				}
			}
			catch (InterruptedException ir)
			{
				ir.printStackTrace();
			}
		}
	}

	public final void run()
	{
		setName("JPopnApplicationThread");

		synchronized (this)
		{
			started = true;

			while (true)
			{
				// Clearing requested and notifying here releases the caller in awaitThread once
				// the previous Application has been built.
				requested = false;
				
				notifyAll();

				try
				{
					while (!requested)
					{
						wait();
					}
				}
				catch (InterruptedException ir)
				{
				}

				try
				{
					application = new com.melrolin.jacob.mso.powerpoint.Application();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}
}
