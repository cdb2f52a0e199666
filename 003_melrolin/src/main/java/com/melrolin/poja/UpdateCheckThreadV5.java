package com.melrolin.poja;

import java.util.Calendar;
import java.util.Date;

/**
 * 5.0's UpdateCheckThread (the 4.0 class of that name stays built): started at start when automatic
 * update checks are on, it runs the silent update check when the last one is older than seven days.
 */
final class UpdateCheckThreadV5 extends Thread {

    final Messages messages;

    UpdateCheckThreadV5(Messages messages) {
        super();
        this.messages = messages;
    }

    @Override
    public final void run() {

        // Thread.run does nothing unless a Runnable was given, and none is here.
        super.run();
        String lastCheckString = messages.lookup((Object) "lastupdate");        
        // The stored value must be epoch milliseconds; a missing or non-numeric value throws and
        // ends the thread.
        Date lastUpdate = new Date(Long.parseLong(lastCheckString));
        // The current time, taken when the thread runs.
        Calendar today = Calendar.getInstance();
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(lastUpdate);
        // Calendar months are 0-based, hence the +1. The date is logged as month/day/year.
        Messages.getLogger().debug("Last update was: " + ((fromDate.get(Calendar.MONTH)) + 1) + "/" + fromDate.get(Calendar.DAY_OF_MONTH) + "/" + fromDate.get(Calendar.YEAR));
        // Adding by calendar field rolls over month and year, so the 28th plus 7 days lands in the
        // next month.
        fromDate.add(Calendar.DAY_OF_MONTH, 7);
        // The update check runs, silent, once more than seven days have passed since the stored time.
        if (fromDate.before(today)) {
            Messages.getLogger().info("Last update was more than 7 days ago.");
            messages.setAutoUpdate(false);
        }
    }
}
