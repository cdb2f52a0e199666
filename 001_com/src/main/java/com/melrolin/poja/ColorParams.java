/*
 * Builds the HTML page that hosts the presentation player and writes the player's color settings
 * into it. buildPage reads the presentation's attributes and stores the height, LMS class, applet
 * class, color flag and colors on this object, then calls buildHtmlPage. writeExtraHtml turns the
 * stored colors into either script name/value pairs or PARAM tags. getInstance creates one shared
 * object on first use and returns that same object afterwards.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.io.PrintStream;

public class ColorParams extends com.melrolin.ui.ResultWriter{

    private static final Color WHITE = new Color(0xff, 0xff, 0xff);
    private static final Color DARK_BLUE = new Color(0x00, 0x00, 0x66);
    private static final Color LIGHT_BLUE = new Color(0xcc, 0xcc, 0xff);
    /**
     * Off by default. buildPage sets it to the console flag, so the four COLOR entries are written
     * only for pages with the console enabled.
     */
    private boolean colorsEnabled = false;
    private Color color1 = DARK_BLUE;
    private Color color0 = LIGHT_BLUE;
    private Color color1A = DARK_BLUE.brighter();
    private Color color0A = LIGHT_BLUE.brighter();
    private Color bgColor = WHITE;

    /**
     * Creates the object on the first call and returns the same one afterwards, typed as the
     * superclass.
     */
    public static final com.melrolin.ui.ResultWriter getInstance() {
        if (instance == null) {
            instance = new ColorParams();
        }
        return instance;
    }

    public final void setColor0(Color c) {
        color0 = c;
    }

    public final void setColor0A(Color c) {
        color0A = c;
    }

    public final void setColor1(Color c) {
        color1 = c;
    }

    public final void setColor1A(Color c) {
        color1A = c;
    }

    @Override
    protected final void writeExtraHtml(PrintStream out) {
        String bgColorStr = com.melrolin.util.GeneralUtils.toHexString(bgColor);

        // In script form each setting is written as a quoted name, a quoted toHexString value and
        // a trailing comma. Otherwise the same settings become PARAM tags.
        if (useScript) {
            if (colorsEnabled) {
                out.println("          'COLOR0', '" +
                                                 com.melrolin.util.GeneralUtils.toHexString(color0) +
                               "',");
                out.println("          'COLOR1', '" +
                                                 com.melrolin.util.GeneralUtils.toHexString(color1) +
                            "',");
                out.println("          'COLOR0A', '" +
                                                 com.melrolin.util.GeneralUtils.toHexString(color0A) +
                            "',");
                out.println("          'COLOR1A', '" +
                                                 com.melrolin.util.GeneralUtils.toHexString(color1A) +
                            "',");
            }

            // BGCOLOR is written whether or not colors are enabled.
            out.println("          'BGCOLOR', '" + bgColorStr + "',");
        }
        else {
            if (colorsEnabled) {
                out.println("        <PARAM NAME = \"COLOR0\" VALUE = \"" +
                            com.melrolin.util.GeneralUtils.toHexString(color0) + "\">");
                out.println("        <PARAM NAME = \"COLOR1\" VALUE = \"" +
                            com.melrolin.util.GeneralUtils.toHexString(color1) + "\">");
                out.println("        <PARAM NAME = \"COLOR0A\" VALUE = \"" +
                            com.melrolin.util.GeneralUtils.toHexString(color0A) + "\">");
                out.println("        <PARAM NAME = \"COLOR1A\" VALUE = \"" +
                            com.melrolin.util.GeneralUtils.toHexString(color1A) + "\">");
            }

            out.println("        <PARAM NAME = \"BGCOLOR\" VALUE = \"" + bgColorStr + "\">");
        }
    }

    /**
     * Picks the console player class when attribute 107 is true. The version digits go into the
     * class name, so digits 12 give com.melrolin.v12.ImPlayer.class.
     */
    private String getAppletClass(PresentationItem cfgPO) {
        String appletClass = "";
        boolean consoleEnabled = ( (Boolean) cfgPO.getAttribute(107)).
            booleanValue();
        String version = ProductInfo.getVersionDigits();
        if (consoleEnabled) {
            appletClass = "com.melrolin.v" + version + ".ImPlayerConsole.class";
        }
        else {
            appletClass = "com.melrolin.v" + version + ".ImPlayer.class";
        }
        return appletClass;
    }

    public final void setColorsEnabled(boolean enabled) {
        this.colorsEnabled = enabled;
    }

    @Override
    protected final byte[] buildPage(com.melrolin.ui.ProjectFile projectFile) {
        PresentationItem cfgPO = (PresentationItem) projectFile;
        // Attribute 107 must hold a non-null Boolean, because unboxing a null throws.
        boolean consoleEnabled = ((Boolean) cfgPO.getAttribute(107)).booleanValue();
        Integer integer                      = (Integer) cfgPO.getAttribute(5);
        // Height stays 0 when attribute 5 is absent. With the console enabled, a stored 240
        // becomes 264.
        int height = 0;
        if (integer != null)
            height = integer.intValue();

        // if Java console is enabled increase the height accordingly
        if (consoleEnabled)
            height += 24;

        setHeight(height);

        String version = ProductInfo.getVersionDigits();
        setLmsValue("com.melrolin.v" + version + ".ImLmsScorm");
        setAppletClass(getAppletClass(cfgPO));
        // Whether color parameters are written follows the console flag, not a separate setting.
        setColorsEnabled(consoleEnabled);

        // Color indexes 0 to 3 map to COLOR0, COLOR1, COLOR0A and COLOR1A in that order. Each call
        // replaces the field defaults.
        setColor0(cfgPO.getColor(0));
        setColor1(cfgPO.getColor(1));
        setColor0A(cfgPO.getColor(2));
        setColor1A(cfgPO.getColor(3));
        Color color = (Color)cfgPO.getAttribute(115);
        setBackgroundColor(color);
        // The footer link is the page at its location (code base + path + html name); the FILE
        // parameter is the presentation under the same path.
        return buildHtmlPage(codeBase.concat(basePath).concat(htmlName),
                             basePath.concat(jarName));
    }


    protected final void setBackgroundColor(Color c) {
        bgColor = c;
    }
}
