package com.melrolin.poja;

/**
 * Transition that applies a view mode to the selection controller on enter and exit.
 */
public class ShowRangeAction extends com.melrolin.ui.AbstractTransition {
    private com.melrolin.ui.DialogWindow view;
    private com.melrolin.ui.ActionController selection;
    private int mode;

    public ShowRangeAction(com.melrolin.ui.ActionController selection, com.melrolin.ui.DialogWindow view, int mode) {
        this.selection = selection;
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void enter() {
        com.melrolin.ui.ActionController controller = this.selection;
        controller.setProgress(2);
        controller.onValueChanged(this.mode);
        // Assumes the controller is a ProgressController; any other type throws
        // ClassCastException.
        ProgressController progress = (ProgressController) controller;
        // Modes above 1 mean multiple selection.
        progress.setMultiple(this.mode > 1);
    }

    @Override
    public final void exit() {
        ProgressController progress = (ProgressController) this.selection;
        ((ProgressFrame) progress.getControls()).rebuildDetailPanel(((MainFrame3) this.view).getViewMode());
        progress.setMultiple(this.mode > 1);
        progress.setActive(true);
    }
}
