/*
 * Produces the player's HTML page by filling in an inherited exporter. render reads the conversion
 * settings, pushes height, class names and colours into this object, and then calls buildHtml.
 * writeParams overrides an exporter hook and emits the colour parameters from the same fields.
 * Those fields are plain instance state, so the page only reflects a conversion's colours after
 * render has set them. getInstance keeps one shared object in the inherited instance field.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.io.PrintStream;

import com.melrolin.ui.HtmlExporter;
import com.melrolin.util.MiscUtils;

public class ColorSettings extends HtmlExporter {
    private static final Color DEFAULT_WHITE = new Color(255, 255, 255);
    private static final Color DARK_BLUE = new Color(0, 0, 102);
	private static final Color LIGHT_BLUE = new Color(204, 204, 255);
	
    /**
     * When true, the four playback colours are written as well as the background colour; render
     * sets it from the console setting.
     */
    private boolean extended = false;

    /**
     * These defaults hold until render or a setter replaces them; each "a" variant starts as the
     * brighter form of its base colour.
     */
    private Color color1  = DARK_BLUE;
    private Color color0  = LIGHT_BLUE;
    private Color color1a = DARK_BLUE.brighter();
    private Color color0a = LIGHT_BLUE.brighter();
    private Color backgroundColor = DEFAULT_WHITE;
    
    /**
     * Creates the object on the first call and returns that same object on later calls, with no
     * synchronisation.
     */
    public static final HtmlExporter getInstance() {
    	if (instance == null) instance = new ColorSettings();
    	return instance;
    }

    /**
     * Writes color0; render passes playback colour 0 here.
     */
    public final void setColor0Alt(Color c0) {
    	color0 = c0;
    }

    public final void setColor0A(Color c0) {
    	color0a = c0;
    }

    public final void setColor1(Color c1) {
    	color1 = c1;
    }
    
    public final void setColor1A(Color c1) {
    	color1a = c1;
    }
    
    public final void setExtended(boolean v) {
    	extended = v;
    }
    
    @Override
    protected final void writeParams(PrintStream out) {
        // The background colour is written in both output forms, and the four playback colours
        // only when extended is set.
        String bgColor = MiscUtils.colorToHex(backgroundColor);
        // useScript chooses between quoted name and value pairs ending in a comma and PARAM tags.
        if (useScript) {
            if (extended) {
                out.println("          'COLOR0', '" + MiscUtils.colorToHex(color0) + "',");
                out.println("          'COLOR1', '" + MiscUtils.colorToHex(color1) + "',");
                out.println("          'COLOR0A', '" + MiscUtils.colorToHex(color0a) + "',");
                out.println("          'COLOR1A', '" + MiscUtils.colorToHex(color1a) + "',");
            }
            out.println("          'BGCOLOR', '" + bgColor + "',");
        } else {
            if (extended) {
                out.println("        <PARAM NAME = \"COLOR0\" VALUE = \"" + MiscUtils.colorToHex(color0) + "\">");
                out.println("        <PARAM NAME = \"COLOR1\" VALUE = \"" + MiscUtils.colorToHex(color1) + "\">");
                out.println("        <PARAM NAME = \"COLOR0A\" VALUE = \"" + MiscUtils.colorToHex(color0a) + "\">");
                out.println("        <PARAM NAME = \"COLOR1A\" VALUE = \"" + MiscUtils.colorToHex(color1a) + "\">");
            }
            out.println("        <PARAM NAME = \"BGCOLOR\" VALUE = \"" + bgColor + "\">");
        }
    }
    
	/**
	 * Builds the player class name from the product version, choosing the console class when
	 * setting 107 is true. For example, version 5 gives com.melrolin.v5.ImPlayerConsole.class in
	 * console mode.
	 */
	private String playerClassName(ConversionSettings source) {
		String code = "";

        // Unboxing throws NullPointerException if setting 107 is absent.
        boolean console = ((Boolean)source.getSetting(107)).booleanValue();

        String pversion = ProductInfoV5.getVersionNumber();
        if (console) {
            code = "com.melrolin.v" + pversion + ".ImPlayerConsole.class";
        } else {
            code = "com.melrolin.v" + pversion + ".ImPlayer.class";
        }
	        
		return code;
	}
	
    @Override
    protected final byte[] render(com.melrolin.ui.ConversionSettings source) {
    	byte[] data;
    	ConversionSettings s = (ConversionSettings)source;
    	
        boolean console = ((Boolean)s.getSetting(107)).booleanValue();
        Integer ph = (Integer)s.getSetting(5);

        // A missing setting 5 gives a height of 0, and console mode adds 24, so a stored 300
        // becomes 324.
        int player_height = (ph != null) ? ph.intValue() : 0;
        if (console) player_height += 24;
        setHeight(player_height);
        setLms("com.melrolin.v" + ProductInfoV5.getVersionNumber() + ".ImLmsScorm");
        setCode(playerClassName(s));
        // Extended colour output follows console mode, so the playback colours are only written
        // for the console player.
        setExtended(console);
        // Playback colours 0 to 3 go to color0, color1, color0a and color1a, in that order.
        setColor0Alt(s.getPlaybackColor(0));
        setColor1(s.getPlaybackColor(1));
        setColor0A(s.getPlaybackColor(2));
        setColor1A(s.getPlaybackColor(3));
        setBackgroundColor((Color)s.getSetting(115));
                    
    	// The setters above run first so that the page built here carries this conversion's
    	// height, classes and colours.
    	data = buildHtml(codebaseDir.concat(htmlName) , jarName);

        return data;
    }
    
    protected final void setBackgroundColor(Color c0) {
    	backgroundColor = c0;
    }
}
