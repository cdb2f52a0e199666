// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. The
// members the converter calls; the COM objects are a small PowerPoint object model whose answers are
// computed from the presentation file that is opened (see PowerPointModel).
package com.jacob.com;

/** An object of the stand-in COM side: members by name. */
abstract class ComObject {
    Object get(String name) {
        throw new ComFailException("Cannot map name to dispid: " + name);
    }

    void put(String name, Object value) {
        throw new ComFailException("Cannot map name to dispid: " + name);
    }

    Object call(String name, Object[] args) {
        if (args.length == 0) return get(name);
        throw new ComFailException("Cannot map name to dispid: " + name);
    }

    static int intArg(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof Boolean) return ((Boolean) o).booleanValue() ? -1 : 0;
        if (o instanceof String) return Integer.parseInt(((String) o).trim());
        throw new ComFailException("Type mismatch: " + o);
    }

    static float floatArg(Object o) {
        if (o instanceof Number) return ((Number) o).floatValue();
        return intArg(o);
    }
}
