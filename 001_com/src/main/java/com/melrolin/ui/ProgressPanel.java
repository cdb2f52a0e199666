package com.melrolin.ui;

/**
 * The progress page of the converter (poja.GifProgressDialog): the PanelPage that upload and
 * USB transfer report to, plus the steps of a conversion run that the controller marks.
 */
public abstract class ProgressPanel extends PanelPage {

    /**
     * The controller goes straight to PanelPage; this class keeps no state, so subclasses hold
     * every progress value.
     */
    public ProgressPanel(ConversionController controller) {
        super(controller);
    }

    /** A run over the pending files starts. */
    public abstract void begin();

    /** The step reached in the current file (1 at start, 10 when done). */
    public abstract void setStep(int step);

    /** The number of files of the run. */
    public abstract void setFileCount(int count);

    /** The stage of the conversion of the current file. */
    public abstract void setStage(int stage);
}
