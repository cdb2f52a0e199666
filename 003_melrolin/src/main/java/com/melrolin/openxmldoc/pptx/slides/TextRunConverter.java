/*
 * Turns one DrawingML regular text run into a TextRun, copying its converted character properties
 * and its text.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.RunProperties;
import com.melrolin.poja.generalelmts.TextRun;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;

/**
 * This class gets the run in a paragraph in slides and pages.
 */

public class TextRunConverter
        implements ContentSource {

    /**
     * Set by the constructor and not checked for null.
     */
    private CTRegularTextRun run = null;

    protected TextRunConverter(CTRegularTextRun rr) {
        this.run = rr;
    }

    @Override
    public final Renderable getContent() {
        TextRun rn = new TextRun();
        RunProperties p = null;
        TreeNode o = null;
        // Properties are converted only when the run has an rPr element; otherwise the default
        // below is used.
        if (run.isSetRPr()) {
            CTTextCharacterProperties rpr = run.getRPr();
            o = new TextRunProps(rpr).getContent();
            // Properties that do not convert to RunProperties are treated as absent.
            if (o instanceof RunProperties) {
                p = (RunProperties) o;
            }
        }
        // Every TextRun produced here gets properties, either the converted ones or
        // RunProperties.createDefault().
        if (p != null) {
            rn.setProperties(p);
        } else {
            rn.setProperties(RunProperties.createDefault());
        }

        // The text is copied last, as returned by getT.
        rn.setText(run.getT());
        return rn;
    }

}
