// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. The
// members the converter calls; the COM objects are a small PowerPoint object model whose answers are
// computed from the presentation file that is opened (see PowerPointModel).
package com.jacob.com;

/** A value passed to or returned from a COM call. */
public class Variant extends JacobObject {
    public static final short VariantEmpty = 0;
    public static final short VariantNull = 1;
    public static final short VariantShort = 2;
    public static final short VariantInt = 3;
    public static final short VariantFloat = 4;
    public static final short VariantDouble = 5;
    public static final short VariantString = 8;
    public static final short VariantDispatch = 9;
    public static final short VariantBoolean = 11;
    public static final short VariantVariant = 12;
    public static final short VariantArray = 0x2000;

    private Object value;

    public Variant() {
    }

    public Variant(int v) {
        value = Integer.valueOf(v);
    }

    public Variant(short v) {
        value = Integer.valueOf(v);
    }

    public Variant(float v) {
        value = Float.valueOf(v);
    }

    public Variant(double v) {
        value = Double.valueOf(v);
    }

    public Variant(boolean v) {
        value = Boolean.valueOf(v);
    }

    public Variant(String v) {
        value = v;
    }

    /**
     * byRef is ignored here; JACOB would make a by-reference variant.
     */
    public Variant(SafeArray a, boolean byRef) {
        value = a;
    }

    public Variant(Object v) {
        value = (v instanceof Variant) ? ((Variant) v).value : v;
    }

    /** The plain Java value (Integer, Float, Boolean, String, SafeArray, Dispatch or null). */
    public Object toJavaObject() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public Dispatch toDispatch() {
        if (value instanceof Dispatch) return (Dispatch) value;
        throw new ComFailException("not an object: " + value);
    }

    /**
     * Converts booleans (true as -1), other numbers and strings, whereas JACOB's getInt accepts
     * only an int variant.
     */
    public int getInt() {
        if (value instanceof Boolean) return ((Boolean) value).booleanValue() ? -1 : 0;
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) return Integer.parseInt(((String) value).trim());
        throw new ComFailException("not a number: " + value);
    }

    public int toInt() {
        return getInt();
    }

    public float getFloat() {
        if (value instanceof Number) return ((Number) value).floatValue();
        return getInt();
    }

    public double getDouble() {
        if (value instanceof Number) return ((Number) value).doubleValue();
        return getInt();
    }

    public boolean getBoolean() {
        if (value instanceof Boolean) return ((Boolean) value).booleanValue();
        return getInt() != 0;
    }

    public String getString() {
        return toString();
    }

    public Variant changeType(short type) {
        switch (type) {
            case VariantInt:
            case VariantShort:
                return new Variant(getInt());
            case VariantFloat:
                return new Variant(getFloat());
            case VariantDouble:
                return new Variant(getDouble());
            case VariantBoolean:
                return new Variant(getBoolean());
            case VariantString:
                return new Variant(toString());
            default:
                return this;
        }
    }

    public String toString() {
        return value == null ? "null" : value.toString();
    }
}
