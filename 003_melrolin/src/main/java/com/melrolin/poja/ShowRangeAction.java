/*
 * A transition step. On entry it sets the controller's progress to 2, passes it the mode, and
 * marks more files when mode is above 1. On exit it refreshes the progress frame from the view's
 * view mode, sets the same flag again and reactivates the controller.
 */
package com.melrolin.poja;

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
        // Assumes the controller is a GifProgressController; any other type throws
        // ClassCastException.
        GifProgressController progress = (GifProgressController) controller;
        // Example: mode 1 gives false, while mode 2 or more gives true.
        progress.setMoreFiles(this.mode > 1);
    }

    @Override
    public final void exit() {
        // Casts three ways: selection to GifProgressController, its controls to ProgressFrame, and
        // view to AbstractMainFrame. Any other type throws ClassCastException.
        GifProgressController progress = (GifProgressController) this.selection;
        ((ProgressFrame) progress.getControls()).refreshStatus(((AbstractMainFrame) this.view).getViewMode());
        progress.setMoreFiles(this.mode > 1);
        progress.setActive(true);
    }
}
