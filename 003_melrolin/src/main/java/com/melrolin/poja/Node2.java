package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.util.NestedTable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class Node2 implements TreeNode {
    protected RecordHeader header;
    ParentRecord parent;
    ParentRecord container;
    private long startPosition = -1;
    private int viewCount = 0;
    int offset = 0;
    private NestedTable nested = null;

    /*
     * TreeNode implementation
     * */

    @Override
    public Enumeration children() {
        return null;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    @Override
    public final TreeNode getParent() {
        return parentRecord();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }


    /*
     * Record creation
     * */


    public static final Node2 read(ChainedInputStream record, ParentRecord parentRecord, ParentRecord container) {
        // The position prefix must be read before the header, because the header constructor
        // consumes the bytes that follow it.
        long position = DataReader.readLongRaw(record);
        RecordHeader header = new RecordHeader(record);
        // A new instance is built per call; a null result means the type has no dedicated class.
        Node2 r = recordForType(header.getType());
        if (r == null) {
            // no specific class for this type: fall back to a generic record
            r = create(header, record);
        } else {
            // initialize already stores header, parent, container and start position, so the
            // setters below write the same values again.
            r.initialize(header, parentRecord, container, position);
            r.setHeader(header);
            r.setParent(parentRecord);
            r.setContainer(container);
            // The stream must be past this record before returning, so that the caller's next read
            // starts at the following record.
            r.skipRecordSafely(record);
        }
        // Set on both paths, which gives the fallback node its start position too.
        r.setStartPosition(position);
        // The view count comes only from a PresentationToImpBridge container; with any other
        // container it keeps its default of 0.
        if (container != null && container instanceof PresentationToImpBridge) {
            r.viewCount = ((PresentationToImpBridge) container).countViews(header.getType());
        }
        return r;
    }


    public int skipPastRecord(ChainedInputStream record) {
        // The stream's first 8 bytes here are a raw long read before jumping; the target is that
        // long plus the header length, so a base of 100 and length 40 seeks to 140.
        long truePosition = DataReader.readLongRaw(record) + header.getLength();
        DataReader.seek(record, truePosition);
        // Returns the record body length plus the 8-byte position prefix, so a length of 40
        // reports 48 bytes consumed.
        return header.getLength() + 8;
    }

    public void skipRecordSafely(ChainedInputStream record) {
        // The target is computed before calling skipPastRecord so that the final seek can land on
        // it even if that call throws partway.
        long truePosition = DataReader.readLongRaw(record) + header.getLength();
        try {
            skipPastRecord(record);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Seeking again after the try makes the stream end at the same place whether
        // skipPastRecord succeeded or failed.
        DataReader.seek(record, truePosition);
    }

    public void dump() {
    }


    public static final Node2 create(RecordHeader header, ChainedInputStream record) {
        Node2 result = new Node2();
        result.header = header;
        result.skipRecordSafely(record);
        return result;
    }

    final public boolean syncIfResized(ChainedInputStream input) {
        boolean changed = false;
        int original_offset = offset;
        // A node counts as resized when the offset advanced so far differs from the header length;
        // an offset of 30 against a length of 40 counts as changed.
        if (original_offset != getLength()) {
            ((PresentationToImpBridge) container).setStarted(true);
            changed = true;
        }
        return changed;
    }


    final public void advanceOffset(int length) {
        offset += length;
    }

    final public int getOffset() {
        return offset;
    }

    final public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    final public long getStartPosition() {
        return startPosition;
    }

    final public void seekToEnd(ChainedInputStream record) {
        // The end lies 8 bytes past the start position for the prefix, plus the body length; a
        // start of 100 and length 40 seeks to 148.
        DataReader.seek(record, getStartPosition() + 8 + getLength());
    }

    final public void setHeader(RecordHeader header) {
        this.header = header;
    }

    final public void setContainer(ParentRecord container) {
        this.container = container;
    }

    final public void setParent(ParentRecord parent) {
        this.parent = parent;
    }

    final public ParentRecord parentRecord() {
        return parent;

    }

    /**
     * The walk starts at the parent, so the node itself is never returned, and it stops at the
     * first match nearest this node.
     */
    final public ParentRecord findAncestor(Class type) {
        ParentRecord prev = parentRecord();
        while (prev != null) {
            if (DataReader.isInstanceOfType(prev, type)) {
                return prev;
            }
            prev = prev.parentRecord();
        }
        return null;
    }

    final public ParentRecord findAncestor(Class[] types) {
        ParentRecord prev = parentRecord();
        while (prev != null) {
            if (DataReader.isInstanceOfAny(prev, types)) {
                return prev;
            }
            prev = prev.parentRecord();
        }
        return null;
    }

    /**
     * children() returns null in this class, so calling this on a plain Node2 throws
     * NullPointerException; it works only where children() is overridden.
     */
    final public Node2 findChildOfType(Class ContentRecord) {
        Enumeration children = children();
        while (children.hasMoreElements()) {
            Object next = children.nextElement();
            // Both checks are needed so that the cast below holds even when the requested class is
            // not a Node2 subtype.
            if (DataReader.isInstanceOfType(next, Node2.class) && DataReader.isInstanceOfType(next, ContentRecord)) {
                return (Node2) next;
            }
        }
        return null;
    }

    final public boolean isInstanceOf(Class type) {
        return DataReader.isInstanceOfType(this, type);
    }

    final public boolean isInstanceOfAny(Class[] types) {
        return DataReader.isInstanceOfAny(this, types);
    }

    final public ParentRecord container() {
        return container;
    }

    public void write() throws IOException {
    }

    public int getLength() {
        return header.getLength();
    }

    public int getInstance() {
        return header.getInstance();
    }

    private void ensureNested() {
        if (nested == null) {
            nested = new ChainParentFinder(this);
        }
    }


    /**
     * Once this node owns a table, lookups stop there and no longer fall through to ancestors,
     * even when the key is absent locally.
     */
    final public Object lookup(Object[] key) {
        Object result = null;
        if (nested == null) {
            if (parentRecord() != null) {
                result = parentRecord().lookup(key);
            }
        } else {
            result = nested.getPath(key);
        }
        return result;
    }


    final public Object lookup(Object key) {
        return lookup(new Object[]{key});
    }

    final public boolean hasValue(Object key) {
        return hasValue(new Object[]{key});
    }

    final public boolean hasValue(Object[] key) {
        // A key stored with a null value reads as absent.
        return lookup(key) != null;
    }

    final public void putPath(Object[] key, Object value) {
        // A null or empty path is ignored and does not create the table.
        if (key == null || key.length == 0) {
            return;
        }
        ensureNested();
        nested.setPath(key, value);
    }


    final public void put(Object key, Object value) {
        ensureNested();
        nested.setNested(key, value);
    }

    final public void putInContainer(Object key, Object value) {
        // These calls throw NullPointerException when no container is set, as on fallback nodes
        // from create.
        container().put(key, value);
    }

    final public void putPathInContainer(Object[] key, Object value) {
        container().putPath(key, value);
    }

    final public boolean putInAncestor(Class ancestor, Object key, Object value) {
        // The single class is wrapped in an array so this matches the multi-type ancestor search;
        // a missing ancestor returns false and stores nothing.
        ParentRecord target = findAncestor(new Class[]{ancestor});
        if (target == null) {
            return false;
        }
        target.putPath(new Object[]{key}, value);
        return true;
    }

    final public boolean putInAncestor(Class ancestor, Object[] key, Object value) {
        ParentRecord target = findAncestor(new Class[]{ancestor});
        if (target == null) {
            return false;
        }
        target.putPath(key, value);
        return true;
    }

    final public boolean putInAncestor(Class[] ancestor, Object[] key, Object value) {
        ParentRecord target = findAncestor(ancestor);
        if (target == null) {
            return false;
        }
        target.putPath(key, value);
        return true;
    }

    @Override
    final public String toString() {
        String className = getClass().getName();
        // The type suffix is added only when the full class name matches exactly, which makes
        // generic records of different types tell apart.
        if ("poja.PPTRecord".equals(className)) {
            className += "-type-" + header.getType();
        }
        // Everything up to and including the first dot is removed; with no dot, indexOf gives -1
        // and the whole name is kept.
        return className.substring(className.indexOf(".") + 1, className.length()) + " " + viewCount;
    }

    public final void initialize(RecordHeader header, ParentRecord parentRecord, ParentRecord container, long start) {
        this.header = header;
        this.container = container;
        this.parent = parentRecord;
        this.startPosition = start;
    }

    /**
     * System.out is swapped process-wide while dump runs, so output from other threads in that
     * window goes into this string too.
     */
    public final String dumpToString() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(s);
        PrintStream o = System.out;
        System.setOut(p);
        dump();
        // If dump throws, System.out is not put back, because there is no finally.
        System.setOut(o);
        return s.toString();
    }

    /**
     * Every case builds a fresh object, so no two records share an instance.
     */
    private final static Node2 recordForType(int type) {
        switch (type) {
            case 1000:
                return new Record1000();
            case 1001:
                return new Record1001();
            case 1002:
                return new Record1002();
            case 1003:
                return new Record1003();
            case 1006:
                return new Record1006();
            case 1007:
                return new Record1007();
            case 1008:
                return new Record1008();
            case 1009:
                return new Record1009();
            case 1010:
                return new Record1010();
            case 1011:
                return new Record1011();
            case 1016:
                return new Record1016();
            case 1017:
                return new Record1017();
            case 1018:
                return new Record1018();
            case 1025:
                return new Record1025();
            case 1033:
                return new Record1033();
            case 1034:
                return new Record1034();
            case 1035:
                return new Record1035();
            case 1036:
                return new Record1036();
            case 1037:
                return new com.melrolin.poja.ppt2002.Record1037();
            case 1043:
                return new com.melrolin.poja.ppt2002.Record1043();
            case 1044:
                return new com.melrolin.poja.ppt2002.Record1044();
            case 1045:
                return new com.melrolin.poja.ppt2002.Record1045();
            case 2000:
                return new Record2000();
            case 2005:
                return new Record2005();
            case 2020:
                return new Record2020();
            case 2021:
                return new Record2021();
            case 2022:
                return new Record2022();
            case 2023:
                return new Record2023();
            case 2032:
                return new Record2032();
            case 2040:
                return new Record2040();
            case 2041:
                return new Record2041();
            case 3009:
                return new Record3009();
            case 3011:
                return new Record3011();
            case 3036:
                return new com.melrolin.poja.ppt2002.Record3036();
            case 3998:
                return new Record3998();
            case 3999:
                return new Record3999();
            case 4000:
                return new Record4000();
            case 4001:
                return new Record4001();
            case 4002:
                return new Record4002();
            case 4003:
                return new Record4003();
            case 4004:
                return new Record4004();
            case 4005:
                return new Record4005();
            case 4006:
                return new Record4006();
            case 4008:
                return new Record4008();
            case 4009:
                return new Record4009();
            case 4010:
                return new Record4010();
            case 4012:
                return new Record4012();
            case 4013:
                return new Record4013();
            case 4014:
                return new Record4014();
            case 4015:
                return new Record4015();
            case 4023:
                return new Record4023();
            case 4024:
                return new Record4024();
            case 4026:
                return new Record4026();
            case 4040:
                return new Record4040();
            case 4050:
                return new Record4050();
            case 4051:
                return new Record4051();
            case 4055:
                return new Record4055();
            case 4056:
                return new Record4056();
            case 4057:
                return new Record4057();
            case 4058:
                return new Record4058();
            case 4063:
                return new Record4063();
            case 4066:
                return new Record4066();
            case 4074:
                return new Record4074();
            case 4080:
                return new Record4080();
            case 4081:
                return new Record4081();
            case 4082:
                return new Record4082();
            case 4083:
                return new Record4083();
            case 4085:
                return new Record4085();
            case 4086:
                return new Record4086();
            case 4087:
                return new Record4087();
            case 4088:
                return new Record4088();
            case 4089:
                return new Record4089();
            case 4090:
                return new Record4090();
            case 4100:
                return new Record4100();
            case 4101:
                return new Record4101();
            case 4102:
                return new Record4102();
            case 4111:
                return new Record4111();
            case 4112:
                return new Record4112();
            case 4115:
                return new Record4115();
            case 4116:
                return new Record4116();
            case 4117:
                return new Record4117();
            case 5000:
                return new Record5000();
            case 5001:
                return new Record5001();
            case 5002:
                return new Record5002();
            case 5003:
                return new Record5003();
            case 6002:
                return new Record6002();
            case 6023:
                return new com.melrolin.poja.ppt2001.Record6023();
            case 11003:
                return new com.melrolin.poja.ppt2002.Record11003();
            case 11008:
                return new com.melrolin.poja.ppt2002.Record11008();
            case 11009:
                return new com.melrolin.poja.ppt2002.Record11009();
            case 11010:
                return new com.melrolin.poja.ppt2002.Record11010();
            case 12010:
                return new com.melrolin.poja.ppt2002.Record12010();
            case 12011:
                return new com.melrolin.poja.ppt2002.Record12011();
            case 61440:
                return new Record61440();
            case 61441:
                return new Record61441();
            case 61442:
                return new Record61442();
            case 61443:
                return new Record61443();
            case 61444:
                return new Record61444();
            case 61445:
                return new Record61445();
            case 61447:
                return new Record61447();
            case 61448:
                return new Record61448();
            case 61449:
                return new Record61449();
            case 61450:
                return new Record61450();
            case 61451:
                return new Record61451();
            case 61453:
                return new Record61453();
            case 61454:
                return new Record61454();
            case 61455:
                return new Record61455();
            case 61456:
                return new Record61456();
            case 61457:
                return new Record61457();
            case 61459:
                return new Record61459();
            case 61466:
                // Six consecutive types share one class, which has to tell them apart by its
                // header.
                return new Record61466To61471();
            case 61467:
                return new Record61466To61471();
            case 61468:
                return new Record61466To61471();
            case 61469:
                return new Record61466To61471();
            case 61470:
                return new Record61466To61471();
            case 61471:
                return new Record61466To61471();
            case 61722:
                return new com.melrolin.poja.ppt2002.Record61722();
            case 61726:
                return new com.melrolin.poja.ppt2002.Record61726();
            case 61730:
                return new com.melrolin.poja.ppt2002.Record61730();
            case 61733:
                return new com.melrolin.poja.ppt2002.Record61733();
            case 61735:
                return new com.melrolin.poja.ppt2002.Record61735();
            case 61736:
                return new com.melrolin.poja.ppt2002.Record61736();
            case 61737:
                return new com.melrolin.poja.ppt2002.Record61737();
            case 61738:
                return new com.melrolin.poja.ppt2002.Record61738();
            case 61739:
                return new com.melrolin.poja.ppt2002.Record61739();
            case 61740:
                return new com.melrolin.poja.ppt2002.Record61740();
            case 61741:
                return new com.melrolin.poja.ppt2002.Record61741();
            case 61742:
                return new com.melrolin.poja.ppt2002.Record61742();
            case 61743:
                return new com.melrolin.poja.ppt2002.Record61743();
            case 61744:
                return new com.melrolin.poja.ppt2002.Record61744();
            case 61745:
                return new com.melrolin.poja.ppt2002.Record61745();
            case 61746:
                // This is the only case that passes a constructor argument.
                return new com.melrolin.poja.ppt2002.Record61746(null);
            case 61747:
                return new com.melrolin.poja.ppt2002.Record61747();
            case 61748:
                return new com.melrolin.poja.ppt2002.Record61748();
            case 61749:
                return new com.melrolin.poja.ppt2002.Record61749();
            case 61750:
                return new com.melrolin.poja.ppt2002.Record61750();
            case 61751:
                return new com.melrolin.poja.ppt2002.Record61751();
            case 61752:
                return new com.melrolin.poja.ppt2002.Record61752();
            case 61753:
                return new com.melrolin.poja.ppt2002.Record61753();
            case 61754:
                return new com.melrolin.poja.ppt2002.Record61754();
            case 61755:
                return new com.melrolin.poja.ppt2002.Record61755();
            case 61756:
                return new com.melrolin.poja.ppt2002.Record61756();
            case 61757:
                return new com.melrolin.poja.ppt2002.Record61757();
            case 61758:
                return new com.melrolin.poja.ppt2002.Record61758();
            case 61759:
                return new com.melrolin.poja.ppt2002.Record61759();
            case 61760:
                return new com.melrolin.poja.ppt2002.Record61760();
            case 61761:
                return new com.melrolin.poja.ppt2002.Record61761();
            case 61762:
                return new com.melrolin.poja.ppt2002.Record61762();
            case 61763:
                return new com.melrolin.poja.ppt2002.Record61763();
            case 61764:
                return new com.melrolin.poja.ppt2002.Record61764();
            case 61765:
                return new com.melrolin.poja.ppt2002.Record61765();
            default:
        }
        // Reached for every unlisted type; read then falls back to create.
        return null;

    }

    /**
     * Static access to the private table, which may be null before anything has been put.
     */
    static final NestedTable nestedOf(Node2 r) {
        return r.nested;
    }

}
