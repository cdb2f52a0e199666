// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. The
// members the converter calls; the COM objects are a small PowerPoint object model whose answers are
// computed from the presentation file that is opened (see PowerPointModel).
package com.jacob.com;

/** A one-dimensional array of values. */
public class SafeArray extends JacobObject {
    private final Object[] values;

    /**
     * The element type vt is ignored here; JACOB builds a typed COM array.
     */
    public SafeArray(int vt, int size) {
        this.values = new Object[size];
    }

    public void fromStringArray(String[] a) {
        System.arraycopy(a, 0, values, 0, Math.min(a.length, values.length));
    }

    public String[] toStringArray() {
        String[] s = new String[values.length];
        for (int i = 0; i < s.length; i++) s[i] = values[i] == null ? null : values[i].toString();
        return s;
    }

    public String getString(int i) {
        return values[i] == null ? null : values[i].toString();
    }
}
