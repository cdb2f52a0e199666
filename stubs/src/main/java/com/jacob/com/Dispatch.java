// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. The
// members the converter calls; the COM objects are a small PowerPoint object model whose answers are
// computed from the presentation file that is opened (see PowerPointModel).
package com.jacob.com;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A COM object reached by member name. Objects of the stand-in live in a table under their
 * m_pDispatch number; "PowerPoint.Application" makes a new application (PowerPointModel).
 */
public class Dispatch extends JacobObject {
    public static final int Method = 1;
    public static final int Get = 2;
    public static final int Put = 4;
    public static final int PutRef = 8;
    public static final int LOCALE_SYSTEM_DEFAULT = 2048;

    private static final Map<Integer, ComObject> OBJECTS = new ConcurrentHashMap<Integer, ComObject>();
    private static int next = 1;

    /**
     * Here this is a key into OBJECTS, not the native IDispatch pointer that JACOB keeps.
     */
    public int m_pDispatch;

    public Dispatch() {
    }

    /**
     * Only PowerPoint.Application can be made here and other prog ids throw, while JACOB would
     * create any COM class registered under the name.
     */
    public Dispatch(String progId) {
        ComObject o = PowerPointModel.create(progId);
        if (o == null) {
            throw new ComFailException("Cannot get object clsid from progid " + progId);
        }
        m_pDispatch = register(o);
    }

    protected Dispatch(int p) {
        m_pDispatch = p;
    }

    public Dispatch(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
    }

    static synchronized int register(ComObject o) {
        int id = next++;
        OBJECTS.put(id, o);
        return id;
    }

    static Dispatch wrap(ComObject o) {
        return new Dispatch(register(o));
    }

    static ComObject target(Dispatch d) {
        ComObject o = d == null ? null : OBJECTS.get(d.m_pDispatch);
        if (o == null) throw new ComFailException("Cannot map name to dispid: object is not there");
        return o;
    }

    private static Variant result(Object r) {
        if (r instanceof ComObject) return new Variant(wrap((ComObject) r));
        return new Variant(r);
    }

    private static Object[] args(Object[] a) {
        // a single Object[] argument is the argument list
        if (a.length == 1 && a[0] instanceof Object[]) a = (Object[]) a[0];
        Object[] out = new Object[a.length];
        for (int i = 0; i < a.length; i++) {
            Object v = a[i] instanceof Variant ? ((Variant) a[i]).toJavaObject() : a[i];
            if (v instanceof Dispatch) v = target((Dispatch) v);
            out[i] = v;
        }
        return out;
    }

    public static Variant get(Dispatch d, String name) {
        return result(target(d).get(name));
    }

    public static void put(Dispatch d, String name, Object value) {
        target(d).put(name, args(new Object[] { value })[0]);
    }

    public static Variant callN(Dispatch d, String name, Object[] a) {
        return result(target(d).call(name, args(a)));
    }

    public static Variant call(Dispatch d, String name) {
        return callN(d, name, new Object[0]);
    }

    public static Variant call(Dispatch d, String name, Object a1) {
        return callN(d, name, new Object[] { a1 });
    }

    public static Variant call(Dispatch d, String name, Object a1, Object a2) {
        return callN(d, name, new Object[] { a1, a2 });
    }

    public static Variant call(Dispatch d, String name, Object a1, Object a2, Object a3) {
        return callN(d, name, new Object[] { a1, a2, a3 });
    }

    public static Variant call(Dispatch d, String name, Object a1, Object a2, Object a3, Object a4) {
        return callN(d, name, new Object[] { a1, a2, a3, a4 });
    }

    public static Variant call(Dispatch d, String name, Object a1, Object a2, Object a3, Object a4, Object a5) {
        return callN(d, name, new Object[] { a1, a2, a3, a4, a5 });
    }

    public static Variant call(Dispatch d, String name, Object a1, Object a2, Object a3, Object a4, Object a5,
                               Object a6) {
        return callN(d, name, new Object[] { a1, a2, a3, a4, a5, a6 });
    }
}
