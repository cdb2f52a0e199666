package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.melrolin.ui.ActionController;
import com.melrolin.ui.ControlPanelHost;
import com.melrolin.ui.ConversionSettings;

/**
 * Shows the progress of the conversion in the main window: the file being converted, a progress
 * bar over its slides and a Skip button that skips the rest of the current file.
 */
public class GifProgressController extends ActionController implements ActionListener {
    private final Messages app;
    private final JPanel panel = new JPanel(new BorderLayout(4, 4));
    private final JLabel label = new JLabel(" ");
    /**
     * Values are percentages, and onFinish sets the full 100.
     */
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JButton skipButton = new JButton(Messages.getString("SKIP"));

    public GifProgressController(Messages app) {
        super(app);
        this.app = app;
        panel.add(label, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(skipButton, BorderLayout.EAST);
        skipButton.addActionListener(this);
        // The host hands the base controller this panel and the Skip button. Its refresh clears
        // both the bar and the label.
        setControls(new ControlPanelHost() {
            public JPanel getPanel() {
                return panel;
            }

            public JButton getButton() {
                return skipButton;
            }

            public void refresh() {
                setValue(0);
                label.setText(" ");
            }

            public void setValue(int value) {
                GifProgressController.this.setValue(value);
            }
        });
    }

    /** Moves the progress bar, on the event thread. */
    final void setValue(final int value) {
        // Swing components are changed on the event thread, so calls from the conversion thread
        // are queued and applied in call order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bar.setValue(value);
            }
        });
    }

    /** The Skip button skips the rest of the current file. */
    public final void actionPerformed(ActionEvent e) {
        // Only records skip state 1, and the button stays enabled here.
        app.setSkipState(1);
    }

    // ---- ActionController

    @Override
    public final void onValueChanged(int value) {
        setValue(value);
    }

    @Override
    public final void onStart() {
        // Resets first, then enables Skip for the new run.
        reset();
        skipButton.setEnabled(true);
    }

    @Override
    public final void onProgress(int progress) {
        setValue(progress);
    }

    @Override
    public final void onFinish() {
        setValue(100);
        skipButton.setEnabled(false);
    }

    @Override
    public final void onStep(int step) {
        // Only step 1 restarts the view, and other steps are ignored.
        if (step == 1)
            onStart();
    }

    @Override
    public final void onItem(ConversionSettings item) {
        label.setText(item == null ? " " : item.getName());
    }

    @Override
    public final void onSelect(int index) {
        // Skip is disabled only for index 1.
        skipButton.setEnabled(index != 1);
    }

    /** More files follow the one being sent: Skip stays enabled. */
    public final void setMoreFiles(boolean more) {
        skipButton.setEnabled(more);
    }

    /** Lets the progress view take input again (ShowRangeAction, when a range of files ends). */
    public final void setActive(boolean active) {
        // JPanel.setEnabled does not reach its children, so the label, bar and button keep their
        // own state.
        panel.setEnabled(active);
    }

    /** Size in bytes of the file being sent, shown beside its name. */
    public final void setFileSize(int size) {
        // An earlier size suffix is cut off first so repeated calls don't stack. A name that
        // itself contains " (" is cut there too.
        String name = label.getText();
        int cut = name.indexOf(" (");
        // Rounds up to whole KB. For example, 1500 bytes shows (2 KB), 1024 shows (1 KB), and 0
        // shows (0 KB).
        label.setText((cut >= 0 ? name.substring(0, cut) : name) + " (" + ((size + 1023) / 1024) + " KB)");
    }

    @Override
    public final void onFile(File file) {
        // Null gives a space, not empty text, so the label keeps its line height.
        label.setText(file == null ? " " : file.getName());
    }
}
