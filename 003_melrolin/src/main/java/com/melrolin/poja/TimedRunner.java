/*
 * Runs one conversion on its own thread. It queues a status, runs the api's current conversion,
 * and queues a negative status if the result is a ValueHolder. It then stores the elapsed whole
 * seconds as setting 2, marks the conversion ready and clears its output. The finally block always
 * resets the api's conversion to null and marks the api idle.
 */
package com.melrolin.poja;

import com.melrolin.ui.ValueHolder;
import java.util.Date;

/**
 * Runs the conversion in a new {@link Thread}.
 */
class TimedRunner extends Thread
{
    final MelrolinForPowerPointApi api;

    TimedRunner(MelrolinForPowerPointApi owner, String name)
    {
        super(name);
        api = owner;
    }

    @Override
    public final void run()
    {
        try
        {
            api.queueStatus((short)0, (short)1, (short)1, (short)0);

            long startTime = (new Date()).getTime();

            Object result = api.runConversion(MelrolinForPowerPointApi.getConversion(api), false);

            if (result instanceof ValueHolder)
                api.queueStatus((short)-(5001 + ((ValueHolder) result).getValue()), (short)1, (short)1, (short)1);

            long elapsed = (new Date()).getTime() - startTime;

            // Integer division truncates, so 2999 ms is recorded as 2 seconds.
            long seconds = elapsed / 1000L;

            // These calls must run before the finally block, because it sets the conversion to
            // null.
            MelrolinForPowerPointApi.getConversion(api).setSetting(2, new Integer((int)seconds));
            MelrolinForPowerPointApi.getConversion(api).setReady(true);
            MelrolinForPowerPointApi.clearOutput(api, MelrolinForPowerPointApi.getConversion(api));

            return;
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
            return;
        } finally {
            //  No matter what happens, release the
            //  module for another conversion.
            MelrolinForPowerPointApi.setConversion(api, null);
            MelrolinForPowerPointApi.setIdle(api, true);
        }
    }
}
