/*
 * Button listener that moves a progress frame's model to its next stage. On each action it
 * disables the frame, reads the frame's current mode and calls the matching proceed method on the
 * frame's model. Modes 0 to 2 each have their own step, and modes 3 and 4 share the last one.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressActionListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent actionevent)
    {
        // The frame is disabled before the model proceeds, and no branch here re-enables it.
        ProgressFrame.setEnabledFor(progressFrame, false);
        // Continue with the step that matches the frame's current mode
        switch(ProgressFrame.getModeOf(progressFrame))
        {
        case 0:
            ProgressFrame.getModelOf(progressFrame).proceedFromStart();
            return;

        case 1:
            ProgressFrame.getModelOf(progressFrame).proceedFromSecondStage();
            return;

        case 2:
            ProgressFrame.getModelOf(progressFrame).proceedFromThirdStage();
            return;

        // Modes 3 and 4 both finish through the last stage. Any other mode does nothing but leaves
        // the frame disabled.
        case 3:
        case 4:
            ProgressFrame.getModelOf(progressFrame).proceedFromLastStage();
            return;
        }
    }

    /**
     * The frame whose mode and model drive every action.
     */
    final ProgressFrame progressFrame;

    ProgressActionListener(ProgressFrame progressframe)
    {
        progressFrame = progressframe;
    }
}
