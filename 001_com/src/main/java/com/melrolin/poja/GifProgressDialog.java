package com.melrolin.poja;

import java.io.File;

import com.melrolin.ui.ConversionController;
import com.melrolin.ui.ProgressPanel;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.TypedValue;

/**
 * The progress page of the v4 window (the "progressPanel" card): a ProgressFrame whose upper bar
 * counts the files of the run and whose lower bar the current file's slides (conversion) or
 * kilobytes (upload, USB transfer). The controller, the uploader and ApplicationBase.handleEvent
 * report to it; its Skip buttons are the ProgressFrame's.
 */
public class GifProgressDialog extends ProgressPanel {
    private final ProgressFrame frame;
    private int fileCount = 0;
    private int fileIndex = 0;
    /**
     * This is kept for the lower bar's text, as the maximum value it shows.
     */
    private int itemTotal = 0;

    public GifProgressDialog(ConversionController controller) {
        super(controller);
        frame = new ProgressFrame(this);
        // The frame must be registered as the bar before reset and any progress call.
        setBar(frame);
        frame.reset();
    }

    /** The ProgressFrame shown on the page. */
    public final ProgressFrame getStatusFrame() {
        return frame;
    }

    // ---- PanelPage

    /** The number of items (slides, kilobytes) of the current step. */
    public final void onIndexChanged(int totalItems) {
        // Bar 0 is the upper, per-file bar and bar 1 is the lower bar. A new maximum always
        // restarts the lower bar at 0.
        itemTotal = totalItems;
        frame.setMaximumAt(1, totalItems);
        frame.setValueAt(1, 0);
        frame.updateProgressText(0, itemTotal);
    }

    public final void onRefresh() {
        frame.getPanel().repaint();
    }

    public final void onProgress(int value) {
        frame.setValueAt(1, value);
        frame.updateProgressText(value, itemTotal);
    }

    public final void onRemove(int value) {
        onProgress(value);
    }

    public final void onMove(int value) {
        frame.setValueAt(0, value);
    }

    public final void onItemAdded(ProjectFile item) {
        onFileAdded(item == null ? null : item.asFile());
    }

    /** The next file of the run; null only moves the counters to the start. */
    public final void onFileAdded(File item) {
        if (item != null) {
            // The counter is incremented before it is shown, so the first file reads as 1 of
            // fileCount.
            fileIndex++;
            frame.showFile(item);
        }
        frame.setValueAt(0, fileIndex);
        frame.updateSendingText(fileIndex, fileCount);
    }

    public final void onFinish() {
        // This fills the lower bar to whatever maximum it currently has.
        frame.setValueAt(1, frame.getMaximumAt(1));
    }

    // ---- ProgressPanel

    public final void begin() {
        // Only the file index is reset. fileCount keeps the value from setFileCount.
        fileIndex = 0;
        frame.setMaximumAt(0, fileCount);
        frame.setValueAt(0, 0);
        frame.setValueAt(1, 0);
    }

    /** Step 1 starts the current file, step 10 ends it. */
    public final void setStep(int step) {
        // Steps 2 to 9 leave the bars unchanged.
        if (step <= 1) {
            frame.setValueAt(1, 0);
        } else if (step >= 10) {
            onFinish();
        }
    }

    public final void setFileCount(int count) {
        fileCount = count;
        frame.setMaximumAt(0, count);
    }

    public final void setStage(int stage) {
        setBarValue(stage);
    }

    // ---- the steps ApplicationBase.handleEvent and the uploader report

    /** Event 21: the current item reached the given count. */
    public final void advanceTo(int count) {
        onProgress(count);
    }

    /** Event 23: the current step is done. */
    public final void finishStage() {
        onFinish();
    }

    /** Event 23: the current file is complete. */
    public final void markComplete() {
        // The upper bar never moves backwards here.
        frame.setValueAt(0, Math.max(fileIndex, frame.getValueAt(0)));
    }

    /** Events 26 and 28: the output is being prepared. */
    public final void showPreparing() {
        frame.setValueAt(1, 0);
        frame.updateSendingText(fileIndex, fileCount);
    }

    /** Event 103 with column 0: a stage over the given number of steps begins. */
    public final void beginGifStage(int steps) {
        onIndexChanged(steps);
    }

    /** Event 103: progress inside the stage. */
    public final void setStageProgress(int value) {
        onProgress(value);
    }

    /** The Skip button of the current file: enabled while more files follow. */
    public final void setFirstButtonEnabled(boolean enabled) {
        frame.getSkipRemainingButton().setEnabled(enabled);
    }

    /** The Skip-all button. */
    public final void setSecondButtonEnabled(boolean enabled) {
        frame.getSkipAllButton().setEnabled(enabled);
    }

    /** The size of the data being sent, in bytes: the lower bar counts its kilobytes. */
    public final void setSize(long size) {
        // This rounds up, so 1500 bytes give 2 kilobytes and 0 bytes give 0.
        onIndexChanged((int) Math.ceil(size / 1024.0));
    }

    // ---- the Skip buttons of the ProgressFrame (ProgressActionListener, ModeSwitchListener)

    private void skip(int value) {
        ((ApplicationBase) getResources()).setValueAndNotify(new TypedValue(value));
    }

    /** Skip, video encoding (mode 0): the rest of the current file is skipped. */
    public final void proceedFromStart() {
        skip(0);
    }

    /** Skip, conversion (mode 1): the rest of the current file is skipped. */
    public final void proceedFromSecondStage() {
        skip(0);
    }

    /** Skip, upload (mode 2): the upload stops. */
    public final void proceedFromThirdStage() {
        // Uploads are not skipped through setValueAndNotify. The uploader is reset instead.
        getResources().resetUploader();
    }

    /** Skip, BlackBerry or e-mail output (modes 3, 4): the rest of the current file is skipped. */
    public final void proceedFromLastStage() {
        skip(0);
    }

    /** Skip remaining, conversion (mode 1): the remaining files are skipped. */
    public final void startBatch() {
        skip(1);
    }

    /** Skip remaining, video encoding (mode 0). */
    public final void startAutomatic() {
        skip(1);
    }

    /** Skip remaining in the other modes (upload): the upload stops. */
    public final void startManual() {
        getResources().resetUploader();
    }
}
