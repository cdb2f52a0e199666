/*
 * Reads a stream of length-prefixed records into a tree of RecordNode objects and answers key
 * lookups along that tree. The static read method takes a record header from the stream and picks
 * the record class. It asks the container's newRecord or the type table in recordForType; when
 * neither maps the type, it falls back to a plain RecordNode built by create. It then sets the
 * parent, container and start position, and leaves the stream past the body through
 * skipRecordSafely. Each node can also hold a lazily built key table; lookups climb parent links
 * until a record that has a table answers. Writes go to the record's own table, its container, or
 * the nearest ancestor of a given class.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.util.NestedTable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Serves both as a parsed record and as a leaf in a Swing tree model; subclasses chosen by
 * recordForType may replace readBody, children, dump and the other non-final methods, while most
 * helpers are final.
 */
public class RecordNode implements TreeNode {
    /**
     * Supplies type, length and instance; getLength, getInstance and skipRecordSafely dereference
     * it, so a record must be read or initialized before they are used.
     */
    protected RecordHeader header;
    /**
     * Immediate enclosing record; getParent, ancestor searches and key lookups all start walking
     * from here.
     */
    ParentRecord parent;
    /**
     * Root record of the tree being read; syncIfResized flags it and putInContainer writes into
     * its table.
     */
    ParentRecord container;
    /**
     * -1 marks a record whose start was never set; read always overwrites it, so seekToEnd gives a
     * sensible target only after read or initialize.
     */
    private long startPosition = -1;
    /**
     * Used only by toString; read fills it from DocumentContainer.countViews when the container is
     * one.
     */
    private int viewCount = 0;
    /**
     * Bytes consumed so far, raised by advance; syncIfResized compares it with the header length.
     */
    int offset = 0;
    /**
     * Built on the first put or putPath; while it is null, lookups are passed to the parent
     * instead.
     */
    private NestedTable nested = null;

    /*
     * TreeNode implementation
     * */

    @Override
    public Enumeration children() {
        // A plain record has no children and returns null here rather than an empty enumeration.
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
    public final ParentRecord getParent() {
        // The tree parent is the parent field, not the container, so a Swing tree shows records
        // nested as they were read.
        return parentRecord();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }


    /*
     * Record creation
     * */


    public static final RecordNode read(ChainedInputStream record, ParentRecord parentRecord, ParentRecord container) {
        // The value DataReader.readLongRaw gives here becomes the record's start position, which
        // seekToEnd later adds to.
        long position = DataReader.readLongRaw(record);
        RecordHeader header = new RecordHeader(record);
        // A non-null container chooses the class through its own newRecord, so a root can supply
        // its own classes; otherwise the shared table is used. For example, type 1006 with no
        // container gives a Slide, and an unmapped type gives null.
        RecordNode r = container != null ? container.newRecord(header.getType()) : recordForType(header.getType());
        if (r == null) {
            // no specific class for this type: fall back to a generic record
            r = create(header, record);
            // create has already stored the header and skipped the body, so this call adds the
            // parent, container and start position.
            r.initialize(header, parentRecord, container, position);
        } else {
            // The fields are set before skipRecordSafely because that method reads
            // header.getLength() and calls readBody, which may use the parent or container while
            // parsing.
            r.initialize(header, parentRecord, container, position);
            r.setHeader(header);
            r.setParent(parentRecord);
            r.setContainer(container);
            r.skipRecordSafely(record);
        }
        // Writes the same position that initialize already stored, for both branches.
        r.setStartPosition(position);
        // The view count comes only from a DocumentContainer container; with any other
        // container it keeps its default of 0.
        if (container != null && container instanceof DocumentContainer) {
            r.viewCount = ((DocumentContainer) container).countViews(header.getType());
        }
        return r;
    }


    /**
     * The record class for a type in the tree of this root container; the 001 root
     * (PptFileContainer) gives the classes of its own reader.
     */
    protected RecordNode newRecord(int type) {
        // The default maps a type through the shared recordForType table and gives a fresh
        // instance each call, or null for an unmapped type.
        return recordForType(type);
    }

    public int readBody(ChainedInputStream record) {
        // The base version parses nothing: it adds the body length to the readLongRaw value, seeks
        // there and reports the bytes covered, including the 8 header bytes. A body of 24 bytes,
        // for example, returns 32. Subclasses replace it to parse the body.
        long truePosition = DataReader.readLongRaw(record) + header.getLength();
        DataReader.seek(record, truePosition);
        return header.getLength() + 8;
    }

    public void skipRecordSafely(ChainedInputStream record) {
        // The target is computed before calling readBody so that the final seek can land on
        // it even if that call throws partway.
        long truePosition = DataReader.readLongRaw(record) + header.getLength();
        try {
            readBody(record);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Seeking again after the try makes the stream end at the same place whether
        // readBody succeeded or failed.
        DataReader.seek(record, truePosition);
    }

    public void dump() {
    }


    /**
     * Used by read for unmapped types; only the header is set before the body is skipped, so
     * parent and container stay null unless the caller runs initialize as read does.
     */
    public static final RecordNode create(RecordHeader header, ChainedInputStream record) {
        RecordNode result = new RecordNode();
        result.header = header;
        result.skipRecordSafely(record);
        return result;
    }

    /**
     * Returns true when the bytes counted by advance differ from the header length, and raises a
     * flag on the container. With a length of 40 and an offset of 32, the container is marked and
     * true is returned; offset itself is left unchanged.
     */
    final public boolean syncIfResized(ChainedInputStream input) {
        boolean changed = false;
        int original_offset = offset;
        if (original_offset != getLength()) {
            if (container instanceof PptFileContainer)
                ((PptFileContainer) container).setTimingsEnabled(true); // the 001 reader's root
            else
            ((DocumentContainer) container).setStarted(true);
            changed = true;
        }
        return changed;
    }


    final public void advance(int length) {
        // No bounds check: offset may pass the header length, and syncIfResized then reports a
        // change.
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
        // Skips the 8 header bytes plus the body; with a start of 100 and a length of 24, the
        // target is 132.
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

    // The names the record classes call these by.
    public static final RecordNode readRecord(ChainedInputStream record, ParentRecord parentRecord, ParentRecord container) {
        // Both names forward unchanged to read.
        return read(record, parentRecord, container);
    }

    public static final RecordNode createRecord(ChainedInputStream record, ParentRecord parentRecord, ParentRecord container) {
        return read(record, parentRecord, container);
    }

    /**
     * getParentNode and getParentRecord are plain aliases for parentRecord.
     */
    final public ParentRecord getParentNode() {
        return parent;
    }

    final public ParentRecord getParentRecord() {
        return parent;
    }

    /**
     * Here and below, getRoot, getContainer, getContext, getConverter, getDocument, getOwner and
     * getPresentation all return the container field.
     */
    final public ParentRecord getRootRecord() {
        return container;
    }

    final public ParentRecord getRoot() {
        return container;
    }

    final public boolean isOfType(Class type) {
        return isInstanceOf(type);
    }

    /**
     * These size accessors each return getLength, the length held in the header.
     */
    public int getRecordLength() {
        return getLength();
    }

    public int getBodyLength() {
        return getLength();
    }

    public int getRecordSize() {
        return getLength();
    }

    public int getRecordInstance() {
        // Returns the instance value held in the header.
        return getInstance();
    }

    public int getHeaderSize() {
        return getLength();
    }

    public void reset() {
    }

    final public ParentRecord findRecord(Class type) {
        // findRecord and findParent search ancestors for one class exactly as findAncestor does,
        // so they never match this record itself.
        return findAncestor(type);
    }

    final public void registerRecord(Object key, Object value) {
        // Stores into this record's own table, creating it if needed; see put.
        put(key, value);
    }

    final public ParentRecord getContainer() {
        return container;
    }

    final public ParentRecord getContext() {
        return container;
    }

    final public ParentRecord getConverter() {
        return container;
    }

    final public ParentRecord getDocument() {
        return container;
    }

    final public ParentRecord getOwner() {
        return container;
    }

    final public ParentRecord getPresentation() {
        return container;
    }

    final public void setRoot(ParentRecord root) {
        // Only replaces the container field; parent links and existing tables are left alone.
        setContainer(root);
    }

    final public ParentRecord findParent(Class type) {
        return findAncestor(type);
    }

    final public Object getProperty(Object key) {
        // getProperty and getAttribute wrap the key in a one-element path; findByKey and the
        // Object[] findRecord pass the path through as given.
        return lookup(key);
    }

    final public Object getAttribute(Object key) {
        return lookup(key);
    }

    final public boolean hasAttribute(Object key) {
        // Both report whether a lookup returns non-null, so a stored null counts as absent.
        return hasValue(key);
    }

    final public boolean hasProperty(Object key) {
        return hasValue(key);
    }

    final public Object findByKey(Object[] key) {
        return lookup(key);
    }

    final public Object findRecord(Object[] key) {
        return lookup(key);
    }

    final public void setProperty(Object key, Object value) {
        // The single-key form goes through setNested, while the Object[] form goes through setPath
        // and ignores empty paths.
        put(key, value);
    }

    final public void setProperty(Object[] key, Object value) {
        putPath(key, value);
    }

    final public boolean setProperty(Class ancestor, Object[] key, Object value) {
        // These four overloads store into the nearest matching ancestor, not into this record, and
        // return false when no ancestor matches.
        return putInAncestor(ancestor, key, value);
    }

    final public boolean addKeyedChild(Class ancestor, Object[] key, Object value) {
        return putInAncestor(ancestor, key, value);
    }

    final public boolean setChildValue(Class ancestor, Object key, Object value) {
        return putInAncestor(ancestor, key, value);
    }

    final public boolean storeRecord(Class[] ancestor, Object[] key, Object value) {
        return putInAncestor(ancestor, key, value);
    }

    final public ParentRecord findAncestor(Class type) {
        // The search starts at the parent and never tests this record. The nearest match wins, and
        // null is returned once the chain ends at a record with no parent.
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
        // Same walk, but a record matches if it is an instance of any listed type, as decided by
        // DataReader.isInstanceOfAny.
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
     * children() returns null in this class, so calling this on a plain RecordNode throws
     * NullPointerException; it works only where children() is overridden.
     */
    final public RecordNode findChildOfType(Class ContentRecord) {
        Enumeration children = children();
        while (children.hasMoreElements()) {
            Object next = children.nextElement();
            // Both checks are needed so that the cast below holds even when the requested class is
            // not a RecordNode subtype.
            if (DataReader.isInstanceOfType(next, RecordNode.class) && DataReader.isInstanceOfType(next, ContentRecord)) {
                return (RecordNode) next;
            }
        }
        return null;
    }

    final public boolean isInstanceOf(Class type) {
        // The check is done by DataReader.isInstanceOfType against this record.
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
            // Created only once per record and handed this record; later puts reuse the same
            // table.
            nested = new ChainParentFinder(this);
        }
    }


    final public Object lookup(Object[] key) {
        // Lookup stops at the first record in the chain that has its own table, even if that table
        // lacks the key. A record without a table asks its parent, and a root without a table
        // returns null. For example, if the parent has a table without the key but the grandparent
        // has it, the result is still null.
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
        // A single key is looked up as a one-element path, so single keys and paths share the same
        // table.
        return lookup(new Object[]{key});
    }

    final public boolean hasValue(Object key) {
        return hasValue(new Object[]{key});
    }

    final public boolean hasValue(Object[] key) {
        return lookup(key) != null;
    }

    final public void putPath(Object[] key, Object value) {
        // A null or empty path returns early, before any table is created.
        if (key == null || key.length == 0) {
            return;
        }
        ensureNested();
        nested.setPath(key, value);
    }


    final public void put(Object key, Object value) {
        // Unlike putPath, there is no guard on the key; the table is created first and then
        // written.
        ensureNested();
        nested.setNested(key, value);
    }

    final public void putInContainer(Object key, Object value) {
        // These calls throw NullPointerException when no container is set (a record read with a
        // null container).
        container().put(key, value);
    }

    final public void putPathInContainer(Object[] key, Object value) {
        container().putPath(key, value);
    }

    final public boolean putInAncestor(Class ancestor, Object key, Object value) {
        ParentRecord target = findAncestor(new Class[]{ancestor});
        if (target == null) {
            return false;
        }
        // The single key becomes a one-element path in the ancestor's table, matching how lookup
        // reads single keys.
        target.putPath(new Object[]{key}, value);
        return true;
    }

    final public boolean putInAncestor(Class ancestor, Object[] key, Object value) {
        ParentRecord target = findAncestor(new Class[]{ancestor});
        if (target == null) {
            return false;
        }
        // An empty or null path is accepted here but ignored by putPath, and true is still
        // returned.
        target.putPath(key, value);
        return true;
    }

    final public boolean putInAncestor(Class[] ancestor, Object[] key, Object value) {
        // Matches the nearest ancestor that is an instance of any listed class.
        ParentRecord target = findAncestor(ancestor);
        if (target == null) {
            return false;
        }
        target.putPath(key, value);
        return true;
    }

    @Override
    final public String toString() {
        // Gives the runtime class name minus everything up to its first dot, plus the view count.
        // For example, com.melrolin.poja.Slide with 0 views gives "melrolin.poja.Slide 0". The
        // type suffix is added only when the full name is exactly poja.PPTRecord.
        String className = getClass().getName();
        if ("poja.PPTRecord".equals(className)) {
            className += "-type-" + header.getType();
        }
        return className.substring(className.indexOf(".") + 1, className.length()) + " " + viewCount;
    }

    public final void initialize(RecordHeader header, ParentRecord parentRecord, ParentRecord container, long start) {
        // Sets only these four fields; offset, viewCount and the key table keep their current
        // values.
        this.header = header;
        this.container = container;
        this.parent = parentRecord;
        this.startPosition = start;
    }

    public final String dumpToString() {
        // Swaps the process-wide System.out to capture what dump prints, then puts the previous
        // stream back. The base dump prints nothing, so a plain record yields an empty string.
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(s);
        PrintStream o = System.out;
        System.setOut(p);
        dump();
        System.setOut(o);
        return s.toString();
    }

    private final static RecordNode recordForType(int type) {
        // Each call builds a new instance; several type codes share a class, such as ShapeLeaf,
        // ParentRecord and PictureShape.
        switch (type) {
            case 1000:
                return new DocumentRecord();
            case 1001:
                return new PresentationProperties();
            case 1002:
                return new ShapeLeaf();
            case 1003:
                return new ShapeLeaf();
            case 1006:
                return new Slide();
            case 1007:
                return new SlideLayoutAtom();
            case 1008:
                return new NotesContainer();
            case 1009:
                return new SlideAtom();
            case 1010:
                return new GenericContainer();
            case 1011:
                return new SlideRecord();
            case 1016:
                return new PlaceholderRecord();
            case 1017:
                return new SlideTransition();
            case 1018:
                return new ScrollContainer();
            case 1025:
                return new SlideShowInfo();
            case 1033:
                return new ObjectListContainer();
            case 1034:
                return new ObjectIdSeedRecord();
            case 1035:
                return new DrawingGroupRecord();
            case 1036:
                return new DrawingRecord();
            case 1037:
                return new ShapeLeaf();
            case 1043:
                return new ShapeLeaf();
            case 1044:
                return new ShapeLeaf();
            case 1045:
                return new ShapeLeaf();
            case 2000:
                return new DefaultSlideElement();
            case 2005:
                return new DefaultTextElement();
            case 2020:
                return new GroupRecord();
            case 2021:
                return new ShapeLeaf();
            case 2022:
                return new SoundRecord();
            case 2023:
                return new ExternalRefAtom();
            case 2032:
                return new ColorTable();
            case 2040:
                return new DefaultDeviceProfile();
            case 2041:
                return new ShapeLeaf();
            case 3009:
                return new FileElement();
            case 3011:
                return new PlaceholderAtom();
            case 3036:
                return new ParentRecord();
            case 3998:
                return new SlidePositionRecord();
            case 3999:
                return new TxTypeTag();
            case 4000:
                return new CharArrayRecord();
            case 4001:
                return new StyleTextBlock();
            case 4002:
                return new ShapeLeaf();
            case 4003:
                return new TextTypeRecord();
            case 4004:
                return new ShapeLeaf();
            case 4005:
                return new ShapeLeaf();
            case 4006:
                return new TabStopsRecord();
            case 4008:
                return new TextRecord();
            case 4009:
                return new WrappedRecord();
            case 4010:
                return new TextSpecBlock();
            case 4012:
                return new ShapeLeaf();
            case 4013:
                return new ShapeLeaf();
            case 4014:
                return new PersistKeys();
            case 4015:
                return new ShapeLeaf();
            case 4023:
                return new FontNameRecord();
            case 4024:
                return new ShapeLeaf();
            case 4026:
                return new StringAtom();
            case 4040:
                return new ParentRecord();
            case 4050:
                return new ShapeLeaf();
            case 4051:
                return new HyperlinkAtom();
            case 4055:
                return new ChildRecordContainer();
            case 4056:
                return new SlideNumberField();
            case 4057:
                return new HeadersFootersContainer();
            case 4058:
                return new HeadersFootersAtom();
            case 4063:
                return new TextInteractiveInfoAtom();
            case 4066:
                return new ShapeLeaf();
            case 4074:
                return new ShapeLeaf();
            case 4080:
                return new SlideListWithText();
            case 4081:
                return new EffectSettings();
            case 4082:
                return new InteractiveInfoContainer();
            case 4083:
                return new InteractiveInfoAtom();
            case 4085:
                return new DocumentInfo();
            case 4086:
                return new IdentifiedRecord();
            case 4087:
                return new DateTimeAtom();
            case 4088:
                return new GenericDateField();
            case 4089:
                return new ShapeLeaf();
            case 4090:
                return new FooterField();
            case 4100:
                return new ExObjAtom();
            case 4101:
                return new VideoContainer();
            case 4102:
                return new ParentRecord();
            case 4111:
                return new ProcessedStreamSource();
            case 4112:
                return new FileSourceNode();
            case 4115:
                return new SoundInfoTag();
            case 4116:
                return new AnimationInfoContainer();
            case 4117:
                return new ShapeLeaf();
            case 5000:
                return new ProgTagsContainer();
            case 5001:
                return new NameValueTag();
            case 5002:
                return new NamedValueRecord();
            case 5003:
                return new ParamValueRecord();
            case 6002:
                return new OffsetTable();
            case 6023:
                return new ShapeLeaf();
            case 11003:
                return new ShapeLeaf();
            case 11008:
                return new ShapeLeaf();
            case 11009:
                return new ShapeLeaf();
            case 11010:
                return new ParentRecord();
            case 12010:
                return new ShapeLeaf();
            case 12011:
                return new ShapeLeaf();
            case 61440:
                return new DrawingGroupContainer();
            case 61441:
                return new BlipStoreContainer();
            case 61442:
                return new DrawingContainer();
            case 61443:
                return new ShapeGroup();
            case 61444:
                return new ShapeContainer();
            case 61445:
                return new SolverContainer();
            case 61447:
                return new BlipStoreEntry();
            case 61448:
                return new ShapeLeaf();
            case 61449:
                return new GroupShapeAtom();
            case 61450:
                return new ShapeAtom();
            case 61451:
                return new PropertyTableRecord();
            case 61453:
                return new TextBox();
            case 61454:
                return new ShapeLeaf();
            case 61455:
                return new RectangleAtom();
            case 61456:
                return new PenObject();
            case 61457:
                return new ClientDataContainer();
            case 61459:
                return new ShapeLeaf();
            case 61466:
                return new PictureShape();
            case 61467:
                return new PictureShape();
            case 61468:
                return new PictureShape();
            case 61469:
                return new PictureShape();
            case 61470:
                return new PictureShape();
            case 61471:
                return new PictureShape();
            case 61722:
                return new ShapeLeaf();
            case 61726:
                return new ShapeLeaf();
            case 61730:
                return new ShapeLeaf();
            case 61733:
                return new ParentRecord();
            case 61735:
                return new ShapeLeaf();
            case 61736:
                return new ShapeLeaf();
            case 61737:
                return new ShapeLeaf();
            case 61738:
                return new com.melrolin.poja.ppt2002.VisibilityBase();
            case 61739:
                return new ParentRecord();
            case 61740:
                return new ParentRecord();
            case 61741:
                return new ParentRecord();
            case 61742:
                return new ParentRecord();
            case 61743:
                return new ParentRecord();
            case 61744:
                return new ParentRecord();
            case 61745:
                return new ParentRecord();
            case 61746:
                // This handler is created with a null argument.
                return new com.melrolin.poja.ppt2002.ActionRecordHandler(null);
            case 61747:
                return new ShapeLeaf();
            case 61748:
                return new ShapeLeaf();
            case 61749:
                return new ShapeLeaf();
            case 61750:
                return new ShapeLeaf();
            case 61751:
                return new com.melrolin.poja.ppt2002.EmptyAtom();
            case 61752:
                return new ShapeLeaf();
            case 61753:
                return new ShapeLeaf();
            case 61754:
                return new ShapeLeaf();
            case 61755:
                return new com.melrolin.poja.ppt2002.AnimationContainerData();
            case 61756:
                return new ParentRecord();
            case 61757:
                return new ParentRecord();
            case 61758:
                return new ParentRecord();
            case 61759:
                return new ParentRecord();
            case 61760:
                return new ShapeLeaf();
            case 61761:
                return new com.melrolin.poja.ppt2002.AnimationGroupListData();
            case 61762:
                return new com.melrolin.poja.ppt2002.AnimationPropertyRecord();
            case 61763:
                return new ShapeLeaf();
            case 61764:
                return new com.melrolin.poja.ppt2002.TimeNodeRecord();
            case 61765:
                return new ParentRecord();
            default:
        }
        // Unmapped types reach here and return null, which makes read fall back to create and a
        // plain RecordNode.
        return null;

    }

    static final NestedTable tableOf(RecordNode r) {
        // Package-level access to a record's table; it is null until a put or a non-empty putPath
        // has run on that record.
        return r.nested;
    }

}
