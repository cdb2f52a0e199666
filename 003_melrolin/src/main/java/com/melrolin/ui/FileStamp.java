package com.melrolin.ui;

/**
 * The file facts kept for one entry of an ItemRegistry: name, path, size, times and lock state.
 */
public class FileStamp {

    private String name;
    private String path;
    /**
     * Size and last-modified time are primitives and stay 0 when never set.
     */
    private long size;
    private long lastModified;
    /**
     * The other times and the offset are boxed: null means the value was never set, and unboxing
     * such a null into a long throws a NullPointerException.
     */
    private Long creationTime;
    private Long offset;
    private Long accessTime;
    private Long changeTime;
    private boolean locked;

    public final String getName() { return name; }
    public final void setName(String value) { name = value; }
    public final String getPath() { return path; }
    public final void setPath(String value) { path = value; }
    public final long getSize() { return size; }
    public final void setSize(long value) { size = value; }
    public final long getLastModified() { return lastModified; }
    public final void setLastModified(long value) { lastModified = value; }
    public final Long getCreationTime() { return creationTime; }
    public final void setCreationTime(Long value) { creationTime = value; }
    public final Long getOffset() { return offset; }
    public final void setOffset(Long value) { offset = value; }
    public final Long getAccessTime() { return accessTime; }
    public final void setAccessTime(Long value) { accessTime = value; }
    public final Long getChangeTime() { return changeTime; }
    public final void setChangeTime(Long value) { changeTime = value; }
    public final boolean isLocked() { return locked; }
    public final void setLocked(boolean value) { locked = value; }
}
