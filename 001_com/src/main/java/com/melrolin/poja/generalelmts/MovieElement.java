package com.melrolin.poja.generalelmts;

/**
 * A movie placed on a slide: its file, the .imv key it is encoded under, its bounds and its
 * duration in milliseconds. Collected by the slide builder (PresentationExporterV4.addMovie /
 * getElements) and handed to the presentation item after the conversion. Written from its callers.
 */
public class MovieElement implements ParentAware {
	/**
	 * Null until setParent is called; nothing in this class sets it.
	 */
	private ParentAware parent;
	private String path;
	private String key;
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;
	/**
	 * Milliseconds, kept as an int; no range is checked.
	 */
	private int duration;

	/**
	 * Only the parent pair is not final; every other getter and setter is final and cannot be
	 * overridden.
	 */
	public ParentAware getParent() { return parent; }
	public void setParent(ParentAware parent) { this.parent = parent; }
	public final String getPath() { return path; }
	public final void setPath(String path) { this.path = path; }
	public final String getKey() { return key; }
	public final void setKey(String key) { this.key = key; }
	public final int getOffsetX() { return offsetX; }
	public final void setOffsetX(int offsetX) { this.offsetX = offsetX; }
	public final int getOffsetY() { return offsetY; }
	public final void setOffsetY(int offsetY) { this.offsetY = offsetY; }
	public final int getWidth() { return width; }
	public final void setWidth(int width) { this.width = width; }
	public final int getHeight() { return height; }
	public final void setHeight(int height) { this.height = height; }
	public final int getDuration() { return duration; }
	public final void setDuration(int duration) { this.duration = duration; }
}
