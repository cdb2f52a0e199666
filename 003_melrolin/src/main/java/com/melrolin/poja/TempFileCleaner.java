/*
 * A background thread that deletes the current conversion's temp file and then clears the
 * conversion state.
 */
package com.melrolin.poja;

import java.io.File;

class TempFileCleaner extends Thread {
    
    final MelrolinForPowerPointApi api;
    
    TempFileCleaner(MelrolinForPowerPointApi panel, String name) {
        super(name);
        this.api=panel;
    }
    
    public final void run() {
        // The conversion is read here before it is set to null on the next line; in the other
        // order there would be no name to delete.
        new File(System.getProperty("java.io.tmpdir"), MelrolinForPowerPointApi.getConversion(api).getName()).delete();
        MelrolinForPowerPointApi.setConversion(api, null);
        MelrolinForPowerPointApi.setIdle(api, true);
    }
    
}
