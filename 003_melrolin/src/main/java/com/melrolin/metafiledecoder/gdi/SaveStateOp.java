package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Saves the state of the device context on the state stack.
 */
    class SaveStateOp extends DrawOp {

        @Override
        public final void draw(
                Graphics2D graphics2D, GdiState gdiState) {
            // In PathContext this pushes a copy that restoreState later takes back.
            gdiState.saveState();
        }
    }
