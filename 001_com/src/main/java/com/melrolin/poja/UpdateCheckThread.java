/*
 * Runs off the calling thread to read the stored last-update time and log its date. When that time
 * is more than seven days in the past, it starts an update check.
 */
package com.melrolin.poja;

import java.util.Calendar;
import java.util.Date;

class UpdateCheckThread extends Thread {

	final ApplicationBase application;

	UpdateCheckThread(ApplicationBase app) {
		super();
		this.application = app;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		super.run();

		// The stored value is parsed as epoch milliseconds. A null or non-numeric value makes
		// parseLong throw, which ends the thread.
		String value = application.fetch((Object) "lastupdate");

		Date lastUpdate = new Date(Long.parseLong(value));
		Calendar now = Calendar.getInstance();
		Calendar lastUpdateCal = Calendar.getInstance();
		lastUpdateCal.setTime(lastUpdate);
		// Calendar.MONTH counts from zero, so 1 is added for the log.
		ApplicationBase.getLogger().debug(
				"Last update was: " + (lastUpdateCal.get(Calendar.MONTH) + 1)
						+ "/" + lastUpdateCal.get(Calendar.DATE) + "/"
						+ lastUpdateCal.get(Calendar.YEAR));
		// For example, a last update on the 1st becomes the 8th. Only if the 8th is already before
		// now does the update check run.
		lastUpdateCal.add(java.util.Calendar.DATE, 7);

		if (lastUpdateCal.before(now)) {
			ApplicationBase.getLogger().info(
					"Last update was more than 7 days ago.");
			application.checkForUpdates(false);
		}
	}
}
