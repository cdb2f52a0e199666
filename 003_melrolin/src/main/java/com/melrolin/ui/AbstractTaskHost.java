package com.melrolin.ui;

/**
 * Base of the application that runs the conversion, upload and transfer tasks (the 5.0 side of
 * what the 4.0 ConversionController declares itself): it names the product it runs as, prepares
 * outputs for upload or transfer, keeps the conversion task, and takes the events of running tasks.
 */
public abstract class AbstractTaskHost {

    /**
     * Holds one task; setting another replaces it and null clears it.
     */
    private TranslationTask taskListener = null;

    /** The product the program runs as: vendor, product, licence type, prefs, cache folder, jar version. */
    public abstract ProductLicense getLicense();

    /** Prepares the outputs for a file upload or a USB transfer. */
    public abstract OutputSink getOutputSink();

    /**
     * Checks the registration (name, organisation, code) and, when asked, stores it; the answer
     * says whether the licence is invalid, evaluation or registered.
     */
    public abstract com.melrolin.common.LicenseInfo register(String name, String organization, String code,
                                                             boolean store);

    /** Handles an event of a running task (connect, upload, delete ...); true if it was used. */
    public abstract boolean handleStatus(ListEvent event);

    /** Hands the event of a running task to the application. */
    public final boolean postEvent(ListEvent event) {
        // Final and only forwards, so subclasses change the handling through handleStatus.
        return handleStatus(event);
    }

    public final TranslationTask getTaskListener() {
        return taskListener;
    }

    public final void setTaskListener(TranslationTask task) {
        taskListener = task;
    }
}
