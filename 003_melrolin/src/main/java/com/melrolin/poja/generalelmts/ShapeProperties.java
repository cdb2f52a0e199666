package com.melrolin.poja.generalelmts;

/**
 * Represents attributes of a shape.
 */
public class ShapeProperties extends TreeElement
{

    /**
     * Size and offset each carry a separate unit code; the values are stored as given, with no
     * conversion between units.
     */
    private long size;
    private short sizeUnit;
    private long offset;
    private short offsetUnit;
    private String name;
    private String path;
    private String mimeType;
    /**
     * Only read by setCache, which copies this reference into cache; no setter for it is shown.
     */
    private Object placeholder;
    private String source;
    /**
     * Always holds the placeholder reference; the flag passed to setCache is never stored.
     */
    private Object cache;
    private boolean compressed;
    private boolean embedded;
    private boolean visible;
    private boolean locked;
    private boolean ready;
    private String title;
    private boolean linked;
    private boolean hidden;

    private boolean dirty;
    /**
     * Starts at -1, so a reader can tell an unset timestamp from any value set later;
     * SlideElement.getTimestamp also returns -1 when it has no properties.
     */
    private long timestamp = -1;
    private String label;
    private String description;
    private String notes;
    /**
     * Read by SlideElement.isPlaceholder2, which treats a deleted mark as a skip signal on layout
     * slides and slide masters.
     */
    private boolean deleted;

    /**
     * Creates a new <code>ShapeProperties</code> instance.
     * 
     */
    public ShapeProperties()
    {
    }

    /**
     * Gets the bool value of <code>Visible</code>.
     * 
     * @return bool value of <code>Visible</code>.
     */
    public final boolean isVisible()
    {
        return visible;
    }

    /**
     * Gets the value of <code>Name</code>.
     * 
     * @return value of <code>Name</code>.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Gets the value of <code>Offset</code>.
     * 
     * @return value of <code>Offset</code>.
     */
    public final long getOffset()
    {
        return offset;
    }

    /**
     * Gets the value of <code>OffsetUnit</code>.
     * 
     * @return value of <code>OffsetUnit</code>.
     */
    public final short getOffsetUnit()
    {
        return offsetUnit;
    }

    /**
     * Gets the value of <code>Size</code>.
     * 
     * @return value of <code>Size</code>.
     */
    public final long getSize()
    {
        return size;
    }

    /**
     * Sets the value of <code>Size</code>.
     * 
     * @param pss2
     *            value of <code>Size</code>.
     */
    public final void setSize(final long pss2)
    {
        this.size = pss2;
    }

    /**
     * Sets the value of <code>SizeUnit</code>.
     * 
     * @param pss2
     *            value of <code>SizeUnit</code>.
     */
    public final void setSizeUnit(final short pss2)
    {
        this.sizeUnit = pss2;
    }

    /**
     * Sets the value of <code>Offset</code>.
     * 
     * @param pss2
     *            value of <code>Offset</code>.
     */
    public final void setOffset(final long pss2)
    {
        this.offset = pss2;
    }

    /**
     * Sets the value of <code>OffsetUnit</code>.
     * 
     * @param pss2
     *            value of <code>OffsetUnit</code>.
     */
    public final void setOffsetUnit(final short pss2)
    {
        this.offsetUnit = pss2;
    }

    /**
     * Sets the value of <code>Name</code>.
     * 
     * @param pss2
     *            value of <code>Name</code>.
     */
    public final void setName(final String pss2)
    {
        this.name = pss2;
    }

    /**
     * Gets the value of <code>SizeUnit</code>.
     * 
     * @return value of <code>SizeUnit</code>.
     */
    public final short getSizeUnit()
    {
        return sizeUnit;
    }

    /**
     * Gets the value of <code>Title</code>.
     * 
     * @return value of <code>Title</code>.
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * Gets the bool value of <code>Locked</code>.
     * 
     * @return bool value of <code>Locked</code>.
     */
    public final boolean isLocked()
    {
        return locked;
    }

    /**
     * Gets the bool value of <code>Hidden</code>.
     * 
     * @return bool value of <code>Hidden</code>.
     */
    public final boolean isHidden()
    {
        return hidden;
    }

    /**
     * Gets the bool value of <code>Ready</code>.
     * 
     * @return bool value of <code>Ready</code>.
     */
    public final boolean isReady()
    {
        return ready;
    }

    /**
     * Gets the bool value of <code>Linked</code>.
     * 
     * @return bool value of <code>Linked</code>.
     */
    public final boolean isLinked()
    {
        return linked;
    }

    /**
     * Gets the value of <code>Path</code>.
     * 
     * @return value of <code>Path</code>.
     */
    public final String getPath()
    {
        return path;
    }

    /**
     * Sets the value of <code>Path</code>.
     * 
     * @param pss2
     *            value of <code>Path</code>.
     */
    public final void setPath(final String pss2)
    {
        this.path = pss2;
    }

    /**
     * Gets the value of <code>MimeType</code>.
     * 
     * @return value of <code>MimeType</code>.
     */
    public final String getMimeType()
    {
        return mimeType;
    }

    /**
     * Sets the value of <code>MimeType</code>.
     * 
     * @param pss2
     *            value of <code>MimeType</code>.
     */
    public final void setMimeType(final String pss2)
    {
        this.mimeType = pss2;
    }

    /**
     * Sets the value of <code>Cache</code>.
     * 
     * @param pss2
     *            value of <code>Cache</code>.
     */
    @SuppressWarnings(
    { "UnusedDeclaration" })
    public final void setCache(final boolean pss2)
    {
        this.cache = placeholder;
    }

    /**
     * Sets the value of <code>Source</code>.
     * 
     * @param pss2
     *            value of <code>Source</code>.
     */
    public final void setSource(final String pss2)
    {
        this.source = pss2;
    }

    public final String getSource()
    {
        return source;
    }

    /**
     * Sets the value of <code>Compressed</code>.
     * 
     * @param pss2
     *            value of <code>Compressed</code>.
     */
    public final void setCompressed(final boolean pss2)
    {
        this.compressed = pss2;
    }

    /**
     * Sets the value of <code>Embedded</code>.
     * 
     * @param pss2
     *            value of <code>Embedded</code>.
     */
    public final void setEmbedded(final boolean pss2)
    {
        this.embedded = pss2;
    }

    /**
     * Sets the value of <code>Visible</code>.
     * 
     * @param pss2
     *            value of <code>Visible</code>.
     */
    public final void setVisible(final boolean pss2)
    {
        this.visible = pss2;
    }

    /**
     * Sets the value of <code>Locked</code>.
     * 
     * @param pss2
     *            value of <code>Locked</code>.
     */
    public final void setLocked(final boolean pss2)
    {
        this.locked = pss2;
    }

    /**
     * Sets the value of <code>Ready</code>.
     * 
     * @param pss2
     *            value of <code>Ready</code>.
     */
    public final void setReady(final boolean pss2)
    {
        this.ready = pss2;
    }

    /**
     * Sets the value of <code>Title</code>.
     * 
     * @param pss2
     *            value of <code>Title</code>.
     */
    public final void setTitle(final String pss2)
    {
        this.title = pss2;
    }

    /**
     * Sets the value of <code>Linked</code>.
     * 
     * @param pss2
     *            value of <code>Linked</code>.
     */
    public final void setLinked(final boolean pss2)
    {
        this.linked = pss2;
    }

    /**
     * Sets the value of <code>Hidden</code>.
     * 
     * @param hidden
     *            value of <code>Hidden</code>.
     */
    public final void setHidden(final boolean hidden)
    {
        this.hidden = hidden;
    }

    /**
     * sets the dirty flag.
     * 
     * @param dirty
     */
    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * sets the timestamp.
     * 
     * @param timestamp
     */
    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * sets the label.
     * 
     * @param label
     */
    public final void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * sets the description.
     * 
     * @param description
     */
    public final void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * sets the notes.
     * 
     * @param notes
     */
    public final void setNotes(String notes)
    {
        this.notes = notes;
    }

    /**
     * gets the timestamp.
     * 
     * @return timestamp
     */
    public final long getTimestamp()
    {
        return timestamp;
    }

    /**
     * gets the description.
     * 
     * @return description
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     * @param deleted
     *            true to mark shape properties is deleted
     */
    public final void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    /**
     * @return true if the shape properties are marked as deleted
     */
    public final boolean isDeleted()
    {
        return deleted;
    }

}
