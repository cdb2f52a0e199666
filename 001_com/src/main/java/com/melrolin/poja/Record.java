/*
 * Base node of the parsed record tree. Each record holds its header, parent and container links,
 * start offset and an optional lookup table, and reports itself to Swing as a childless leaf.
 * readRecord reads a header and builds the matching subclass through createByType, or a plain
 * record when no subclass matches. For a subclass it sets the links and then parses the body
 * through skipRecordSafely, which leaves the stream at the end of the record's data. Lookups go to
 * this record's own table or else to the parent. Registrations go to this record, to the
 * container, or to the first ancestor of a given type.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.io.IOException;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A PowerPoint record read from a <code>ChainedInputStream</code>, exposed as a
 * <code>TreeNode</code>. Subclasses override <code>parseBody</code> to read
 * the data of their record type.
 */
public class Record implements TreeNode {

    /**
     * Holds the record type and data length. The data length leaves out the 8 header bytes, which
     * getRecordSize and readBody add.
     */
    protected RecordHeader header;
    /**
     * parent is used for tree navigation and for lookups when there is no own table. container is
     * what getRootRecord returns and where the forward methods store entries.
     */
    ParentRecord parent, container;
    /**
     * Stays -1 until readRecord or init sets it. seekToEnd adds 8 and the data size to it.
     */
    private long startOffset = -1; // position in input stream
    /**
     * Printed by toString. readRecord sets it only when the container is a PptFileContainer, so
     * otherwise it stays 0.
     */
    private int version = 0;
    /**
     * Byte count built up through advance, which checkChanged compares with the data size.
     */
    int length = 0;
    /**
     * Created on first registration. While it is null, invoke defers to the parent.
     */
    private com.melrolin.util.NestedTable delegate = null;

    /**
     * @return <code>Enumeration</code> of child objects, <code>null</code> for a plain record.
     */
    public Enumeration children() {
        return null;
    }

    public boolean getAllowsChildren() {
        return false;
    }


    /**
     * A plain record has no children, so every index gives null.
     */
    public TreeNode getChildAt(int start) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode start) {
        return -1;
    }

    /**
     * The Swing parent is the parent link, not the container.
     */
    public final TreeNode getParent() {
        return parentRecord();
    }

    public boolean isLeaf() {
        return true;
    }

    public static final RecordNode readRecord(ChainedInputStream in, ParentRecord parent, ParentRecord container) {
        // The value read before the header becomes the start offset, so the offset comes before
        // the 8 header bytes that seekToEnd adds back.
        long offs = DataReader.readLongValue(in);
        RecordHeader tstyle = new RecordHeader(in);
        // createByType returns a new object for each call, or null for an unmapped type.
        RecordNode r = createByType(tstyle.getType());
        if (r == null) {
            // Types without a subclass are read as plain records.
            r = RecordNode.create(tstyle, in);
            r.initialize(tstyle, parent, container, offs);
        } else {
            // The header and links are set before skipRecordSafely. That call needs
            // header.getLength(), and readBody may walk parent and container, as BoundsRecord
            // does.
            r.initialize(tstyle, parent, container, offs);
            r.setHeader(tstyle);
            r.setParent(parent);
            r.setContainer(container);

            // Parses the body. If readBody throws, the stack trace is printed and the stream is
            // still moved to the end of the data.
            r.skipRecordSafely(in);
        }

        r.setStartPosition(offs);
        // The version shown by toString comes from the container's countHyperlink result for this
        // record type.
        if (container != null && container instanceof PptFileContainer) {
            if ((Object) r instanceof Record) ((Record) (Object) r).version = ( (PptFileContainer) container).countHyperlink(tstyle.getType());
        }

        return r;
    }

    /**
     * Reads the record body. The plain record skips its data.
     *
     * @return the size of the record including its 8 byte header.
     */
    public int readBody(ChainedInputStream in) {
        // Skips the data without reading it. A data length of 20 reports a size of 28.
        DataReader.seek(in, DataReader.readLongValue(in) +
                           header.getLength());
        return header.getLength() + 8;
    }

    /**
     * Parses the body and then moves the stream to the end of the record's data.
     */
    public void skipRecordSafely(ChainedInputStream in) {
        // end is fixed before readBody runs, so a start of 108 with a length of 20 gives 128. The
        // final seek lands there however much readBody consumed, and even if it threw.
        long startInd = DataReader.readLongValue(in);
        long end = startInd + header.getLength();
        try {
            readBody(in);
        }
        catch (Exception e) {
            // The exception is printed and swallowed, so one bad record does not stop the records
            // that follow from being read.
            e.printStackTrace();
        }
        DataReader.seek(in, end);
    }

    /**
     * Creates a plain record with the given header and parses it.
     */
    public static final Record create(RecordHeader tstyle, ChainedInputStream in) {
        // header must be set before skipRecordSafely, which reads its length.
        Record record = new Record();
        record.header = tstyle;
        record.skipRecordSafely(in);
        return record;
    }

    /**
     * Marks the containing <code>PptFileContainer</code> when the accumulated length
     * differs from the record's data size.
     *
     * @return <code>true</code> if the length differs.
     */
    public final boolean checkChanged(ChainedInputStream in) {
        // Any nonzero difference, positive or negative, counts as changed. container must then be
        // a PptFileContainer for the cast to succeed.
        int dataSizeChanged = length - getDataSize();
        if (dataSizeChanged != 0) {
            ( (PptFileContainer) container).setTimingsEnabled(true);
            return true;
        }
        return false;
    }

    public final void advance(final int byteCount) {
        // Adds to the running count that checkChanged compares with the data size.
        length += byteCount;
    }

    public final int getLength() {
        return length;
    }

    public final void setStartOffset(long l) {
        startOffset = l;
    }

    /**
     * The offset of the record in the <code>ChainedInputStream</code>.
     *
     * @return <code>long</code> offset.
     */
    public final long getStartOffset() {
        return startOffset;
    }

    public final void seekToEnd(ChainedInputStream in) {
        // Start offset plus the 8 header bytes plus the data size, so a start of 100 with 20 data
        // bytes seeks to 128. startOffset must already be set; otherwise the sum starts from -1.
        DataReader.seek(in, getStartOffset() + 8 +
                           getDataSize());
    }

    public final void setHeader(RecordHeader tstyle) {
        header = tstyle;
    }

    /**
     * Sets the container link, the same field that getRootRecord returns and the forward methods
     * write to.
     */
    public final void setSibling(ParentRecord r) {
        container = r;
    }

    public final void setParent(ParentRecord r) {
        parent = r;
    }

    public final ParentRecord parentRecord() {
        return parent;
    }

    /**
     * The first ancestor of class <code>cls</code>.
     */
    public final ParentRecord findAncestor(Class cls) {
        // The search starts at the parent, never at this record, and returns null once the chain
        // runs out.
        ParentRecord ancestor = parentRecord();
        while (ancestor != null) {
            if (DataReader.isInstanceOfType(ancestor, cls)) {
                return ancestor;
            }
            ancestor = ancestor.parentRecord();
        }
        return null;
    }

    public final ParentRecord findAncestorOfTypes(Class[] classes) {
        ParentRecord ancestor = parentRecord();
        while (ancestor != null) {
            if (DataReader.isInstanceOfAny(ancestor, classes)) {
                return ancestor;
            }
            ancestor = ancestor.parentRecord();
        }
        return null;
    }

    public final Record findChild(Class cls) {
        // Needs children() to return an Enumeration. The plain Record returns null there, so use
        // this only on records that override children().
        Enumeration e = children();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (DataReader.isInstanceOfType(o, Record.class) &&
                DataReader.isInstanceOfType(o, cls)) {
                return (Record) o;
            }
        }
        return null;
    }

    public final boolean isInstance(Class cls) {
        return DataReader.isInstanceOfType(this, cls);
    }

    public final boolean isInstanceOfAny(Class[] classes) {
        return DataReader.isInstanceOfAny(this, classes);
    }

    public final ParentRecord getRootRecord() {
        return container;
    }


    public void close() throws IOException {
    }

    /**
     * Data size only: for a length of 20 this gives 20, and getRecordSize gives 28.
     */
    public int getDataSize() {
        return header.getLength();
    }

    public int getRecordSize() {
        return header.getLength() + 8;
    }

    private void ensureDelegate() {
        if (delegate == null) {
            // The table is bound to this record and created only when needed, so records with no
            // registrations keep delegate null and fall through to the parent in invoke.
            delegate = new ParentIterator(this);
        }
    }

    /**
     * Looks the arguments up in this record's table, or in the parent's when this
     * record has none.
     */
    public final Object invoke(Object[] arguments) {
        Object ret = null;
        // Once this record has its own table, only that table is searched, and a path missing
        // there gives null without asking the parent. With no table and no parent the result is
        // null.
        if (delegate == null) {
            if (parentRecord() != null) {
                ret = parentRecord().lookup(arguments);
            }
        } else {
            ret = delegate.getPath(arguments);
        }
        return ret;
    }

    public final Object invokeWith(Object o) {
        return invoke(new Object[] {o});
    }

    public final boolean canInvokeWith(Object o) {
        return canInvoke(new Object[] {o});
    }

    public final boolean canInvoke(Object[] path) {
        // A path registered with a null target counts the same as a missing one.
        return invoke(path) != null;
    }

    public final void registerPath(Object[] path, Object target) {
        // A null or empty path is ignored and creates no table.
        if (path == null || path.length == 0) {
            return;
        }
        ensureDelegate();
        delegate.setPath(path, target);
    }

    public final void delegateCall(Object key, Object target) {
        // Stores a single key rather than a path. The table is created before setNested whatever
        // the key is.
        ensureDelegate();
        delegate.setNested(key, target);
    }

    public final void forwardToSibling(Object key, Object target) {
        // Stores the entry in the container, which must not be null here.
        getRootRecord().put(key, target);
    }

    public final void forwardToSiblingArgs(Object[] path, Object target) {
        getRootRecord().putPath(path, target);
    }

    public final boolean dispatchToAncestor(Class type, Object key, Object target) {
        // Wraps the single type and key into arrays for dispatchToAncestorTypes.
        return dispatchToAncestorTypes(new Class[] {type}, new Object[] {key}, target);
    }

    public final boolean dispatchToAncestorArgs(Class type, Object[] path, Object target) {
        return dispatchToAncestorTypes(new Class[] {type}, path, target);
    }

    public final boolean dispatchToAncestorTypes(Class[] types, Object[] path, Object target) {
        // The first ancestor matching any of the types receives the path. If none matches, nothing
        // is stored and false is returned.
        ParentRecord ancestor = findAncestorOfTypes(types);
        if (ancestor == null) {
            return false;
        }
        ancestor.putPath(path, target);
        return true;
    }

    @Override
    public final String toString() {
        // The result is the class name without its first package segment, then a space and the
        // version, for example melrolin.poja.BoundsRecord 0.
        String clsname = getClass().getName();
        // Only a class whose full name equals poja.PPTRecord gets its header type appended.
        if ("poja.PPTRecord".equals(clsname)) {
            clsname += "-type-" + header.getType();
        }
        // Removes everything up to the first dot, so "com.melrolin.poja.X" becomes
        // "melrolin.poja.X".
        return clsname.substring(clsname.indexOf(".") + 1,
                                 clsname.length()) + " " +
            version;
    }

    /**
     * Sets the same four fields that readRecord sets, including the start offset that seekToEnd
     * relies on.
     */
    public final void init(RecordHeader tstyle, ParentRecord parent, ParentRecord container, long startOffset) {
        header = tstyle;
        this.container = container;
        this.parent = parent;
        this.startOffset = startOffset;
    }


    /**
     * Creates the record subclass for a record type.
     *
     * @param type the record type from the header.
     * @return a new record, or <code>null</code> if the type has no subclass.
     */
    static final RecordNode createByType(int type) {
        // Several types share one class: ShapeLeaf, ParentRecord, and PictureElement for 61466 to
        // 61471. Each call creates a new object.
        switch (type) {
            case 1000:
                return new DocumentContainerV4();
            case 1001:
                return new PresentationProperties();
            case 1002:
                return new FixedHeaderSize();
            case 1003:
                return new PlaceholderItem();
            case 1006:
                return new SlideV4();
            case 1007:
                return new RenderAtom();
            case 1008:
                return new NotesContainerV4();
            case 1009:
                return new SlideAtom();
            case 1010:
                return new GenericContainer();
            case 1011:
                return new SlideRecord();
            case 1016:
                return new MainMasterV4();
            case 1017:
                return new SlideTransitionV4();
            case 1018:
                return new ScrollContainer();
            case 1025:
                return new SlideShowInfo();
            case 1033:
                return new KeyedObjectStore();
            case 1034:
                return new ObjectIdSeedRecord();
            case 1035:
                return new DrawingGroupRecordV4();
            case 1036:
                return new DrawingRecordV4();
            case 1037:
                return new ShapeLeaf();
            case 1043:
                return new ShapeLeaf();
            case 1044:
                return new ShapeLeaf();
            case 1045:
                return new ShapeLeaf();
            case 2000:
                return new ContainerElement();
            case 2005:
                return new ContainerRecord();
            case 2020:
                return new GroupRecord();
            case 2021:
                return new ShapeLeaf();
            case 2022:
                return new GroupElement();
            case 2023:
                return new ExternalRefAtom();
            case 2032:
                return new PaletteRecord();
            case 2040:
                return new DefaultDeviceProfile();
            case 2041:
                return new ImageLoader();
            case 3009:
                return new ExObjRefAtomV4();
            case 3011:
                return new PlaceholderAtom();
            case 3036:
                return new ParentRecord();
            case 3998:
                return new ValueRecord();
            case 3999:
                return new TxTypeTag();
            case 4000:
                return new WideTextElement();
            case 4001:
                return new TextBlockLayout();
            case 4002:
                return new ShapeLeaf();
            case 4003:
                return new SlideTable();
            case 4004:
                return new IntArrayRecord();
            case 4005:
                return new ShapeLeaf();
            case 4006:
                return new TabStopsRecord();
            case 4008:
                return new CharTextElement();
            case 4009:
                return new WrappedRecord();
            case 4010:
                return new EntryParser();
            case 4012:
                return new ShapeLeaf();
            case 4013:
                return new RecordTable();
            case 4014:
                return new PersistKeys();
            case 4015:
                return new IndexReference();
            case 4023:
                return new FontNameRecord();
            case 4024:
                return new IntArrayRecord2();
            case 4026:
                return new StringAtom();
            case 4040:
                return new ParentRecord();
            case 4050:
                return new ShapeLeaf();
            case 4051:
                return new HyperlinkAtom();
            case 4055:
                return new ExHyperlinkContainerV4();
            case 4056:
                return new SlideNumberField();
            case 4057:
                return new HeadersFootersContainer();
            case 4058:
                return new HeadersFootersAtom();
            case 4063:
                return new TextInteractiveInfoAtomV4();
            case 4066:
                return new ShapeLeaf();
            case 4074:
                return new ShapeLeaf();
            case 4080:
                return new SlideTableRecord();
            case 4081:
                return new AnimatedElement();
            case 4082:
                return new InteractiveInfoContainerV4();
            case 4083:
                return new InteractiveInfoAtomV4();
            case 4085:
                return new DocumentInfo();
            case 4086:
                return new ValueReader();
            case 4087:
                return new DateAtom();
            case 4088:
                return new GenericDateFieldV4();
            case 4089:
                return new IntFieldRecord();
            case 4090:
                return new FooterFieldV4();
            case 4100:
                return new ExObjAtom();
            case 4101:
                return new VideoContainerV4();
            case 4102:
                return new PojaDefaults();
            case 4111:
                return new ImageStreamElement();
            case 4112:
                return new FileSourceNode();
            case 4115:
                return new SoundInfoTag();
            case 4116:
                return new AnimationInfoContainerV4();
            case 4117:
                return new TextDecoder();
            case 5000:
                return new ProgTagsContainer();
            case 5001:
                return new NameValueTag();
            case 5002:
                return new TitledElement();
            case 5003:
                return new ParentRecord();
            case 6002:
                return new OffsetTableV4();
            case 6023:
                return new com.melrolin.poja.ppt2001.Ppt2001Record();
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
                return new BlipStoreContainerV4();
            case 61442:
                return new DrawingContainer();
            case 61443:
                return new ShapeGroupV4();
            case 61444:
                return new PptShape();
            case 61445:
                return new SolverContainer();
            case 61447:
                return new BlipStoreEntryV4();
            case 61448:
                return new ShapeLeaf();
            case 61449:
                return new RectangleAtom();
            case 61450:
                return new FlagsAtom();
            case 61451:
                return new PropertyTableRecord();
            case 61453:
                return new TextBoxV4();
            case 61454:
                return new ShapeLeaf();
            case 61455:
                return new BoundsElement();
            case 61456:
                return new BoundsRecord();
            case 61457:
                return new ClientDataContainerV4();
            case 61459:
                return new ShapeLeaf();
            case 61466:
                return new PictureElement();
            case 61467:
                return new PictureElement();
            case 61468:
                return new PictureElement();
            case 61469:
                return new PictureElement();
            case 61470:
                return new PictureElement();
            case 61471:
                return new PictureElement();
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
                return new com.melrolin.poja.ppt2002.VisibilityAtom();
            case 61737:
                return new com.melrolin.poja.ppt2002.TransitionAtom();
            case 61738:
                return new ParentRecord();
            case 61739:
                return new ParentRecord();
            case 61740:
                return new ParentRecord();
            case 61741:
                return new com.melrolin.poja.ppt2002.ShapeTextRecord();
            case 61742:
                return new ParentRecord();
            case 61743:
                return new ParentRecord();
            case 61744:
                return new com.melrolin.poja.ppt2002.ColorSchemeRecord();
            case 61745:
                return new com.melrolin.poja.ppt2002.SoundContainer();
            case 61746:
                return new ParentRecord();
            case 61747:
                return new com.melrolin.poja.ppt2002.RunAtom();
            case 61748:
                return new ShapeLeaf();
            case 61749:
                return new ShapeLeaf();
            case 61750:
                return new com.melrolin.poja.ppt2002.AnimationAtom();
            case 61751:
                return new ShapeLeaf();
            case 61752:
                return new com.melrolin.poja.ppt2002.FinalAtom();
            case 61753:
                return new ShapeLeaf();
            case 61754:
                return new ShapeLeaf();
            case 61755:
                return new ShapeLeaf();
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
                return new ShapeLeaf();
            case 61762:
                return new ShapeLeaf();
            case 61763:
                return new ShapeLeaf();
            case 61764:
                return new com.melrolin.poja.ppt2002.AnimationContainer2();
            case 61765:
                return new com.melrolin.poja.ppt2002.AnimationGroupContainer();
            // Unlisted types give null, which readRecord turns into a plain record.
            default:
                break;
        }
        return null;
    }

    static final com.melrolin.util.NestedTable handlerOf(Record e) {
        // Gives code in the same package this record's own table, which is null until a
        // registration creates it.
        return e.delegate;
    }
}
