/*
 * Holds a font's name, style, size, ascent and descent under an id, and treats two descriptors as
 * equal when their ids match, whatever their other fields.
 */
package com.melrolin.misc;

public class FontDescriptor 
{

	int id;
	public String fontName;
	public int style;
	public int size;
	public int ascent;
	public int descent;

	@Override
	public final boolean equals(Object o) {
		// A null or non-FontDescriptor argument throws inside the try and yields false instead of
		// an exception.
		try{
			return id == ((FontDescriptor)o).id;
		}catch(Exception e){}
		return false;
	}
	FontDescriptor(int id, String name, int style, int size, int ascent, int descent) {
		super();
		this.id = id;
		this.fontName = name;
		this.style = style;
		this.size = size;
		this.ascent = ascent;
		this.descent = descent;
	}
}
