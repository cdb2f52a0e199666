/*
 * Pairs a kind code with a key that PlayerWindow.lookupString resolves into a label. format
 * returns only the label, while formatWith also appends a path.
 */
package com.melrolin.ui;

public class LabelFormatter {
    private int kind;
    private String key;

    public LabelFormatter(int kind, String key) {
        super();
        this.kind = kind;
        this.key = key;
    }

    public String format(String path) {
        return getLabel();
    }

    public final String getLabel() {
        String s = null;
        if (key != null) {
            s = PlayerWindow.lookupString(key);
        }
        return s;
    }

    /**
     * Drops one trailing period and adds the path after a colon: "Cannot open file." with a.ppt
     * gives "Cannot open file: a.ppt". The label must be non-null.
     */
    public final String formatWith(String path) {
        String s = getLabel();
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        if (path != null) {
            s = s + ": " + path;
        }
        return s;
    }

    public final int getKind() {
        return kind;
    }
}
