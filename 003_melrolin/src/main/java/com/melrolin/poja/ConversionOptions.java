/*
 * Holds conversion settings: three strings that are trimmed on each set, integer width, height and
 * scale values, and a row of boolean flags. Some getters convert the stored integers by dividing
 * by 65536.
 */
package com.melrolin.poja;

/**
	Holds a name, description and extension together with size,
	scale and flag values.
*/
public class ConversionOptions
{

	public ConversionOptions()
	{
		// 0xFFFF is 65535, so on a default instance getScale returns 65535/65536, just under 1.0.
		// The strings stay null, so toString prints "null" for them.
		scale = 0xFFFF;
	}

	@Override
	public final String toString()
	{
		// Joins the fields with ", " in declaration order. flagK, flagL and flagM are not part of
		// the text.
		return
			name + ", " +
			description + ", " +
			extension + ", " +
			width + ", " +
			height + ", " +
			scale + ", " +
			visible + ", " +
			embedded + ", " +
			compressed + ", " +
			hidden + ", " +
			locked + ", " +
			selected + ", " +
			enabled + ", " +
			readonly + ", " +
			protectedFlag
			;
	}

	public ConversionOptions(
		String name,
		String description,
		String extension,
		int width,
		int height,
		int scale,
		boolean visible,
		boolean embedded,
		boolean compressed,
		boolean hidden,
		boolean locked,
		boolean selected,
		boolean enabled,
		boolean readonly,
		boolean protectedFlag,
		boolean flagK,
		boolean flagL,
		boolean flagM
		)
	{
		// trim() throws NullPointerException when any of the three strings is null, and the string
		// setters behave the same way.
		this.name = name.trim();
		this.description = description.trim();
		this.extension = extension.trim();
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.visible = visible;
		this.embedded = embedded;
		this.compressed = compressed;
		this.hidden = hidden;
		this.locked = locked;
		this.selected = selected;
		this.enabled = enabled;
		this.readonly = readonly;
		this.protectedFlag = protectedFlag;
		this.flagK = flagK;
		this.flagL = flagL;
		this.flagM = flagM;
	}

	public final String getName()
	{
		return name;
	}

	public final String getDescription()
	{
		return description;
	}

	public final String getExtension()
	{
		return extension;
	}

	public final int getWidth()
	{
		// Integer division by 65536 truncates: a stored 1310720 gives 20, and 65535 gives 0.
		return (height / 65536);
	}

	public final double getScale()
	{
		// Floating-point division keeps the fraction: a stored 98304 gives 1.5.
		return (scale / 65536.0);
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isEmbedded()
	{
		return embedded;
	}

	public final boolean isLocked()
	{
		return enabled;
	}

	public final boolean isMarked()
	{
		return flagM;
	}

	public final void setName(String name)
	{
		this.name = name.trim();
	}

	public final void setDescription(String description)
	{
		this.description = description.trim();
	}

	public final void setExtension(String extension)
	{
		this.extension = extension.trim();
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final void setScale(int scale)
	{
		this.scale = scale;
	}

	public final void setVisible(boolean visible)
	{
			this.visible = visible;
	}

	public final void setEmbedded(boolean embedded)
	{
			this.embedded = embedded;
	}

	public final void setCompressed(boolean compressed)
	{
			this.compressed = compressed;
	}

	public final void setLocked(boolean locked)
	{
			this.locked = locked;
	}

	public final void setSelected(boolean selected)
	{
			this.selected = selected;
	}

	public final void setEnabled(boolean enabled)
	{
			this.enabled = enabled;
	}

	public final void setReadonly(boolean readonly)
	{
			this.readonly = readonly;
	}

	public final void setProtectedFlag(boolean flag)
	{
			this.protectedFlag = flag;
	}

	public final void setFlagK(boolean flagK)
	{
		this.flagK = flagK;
	}

	public final void setFlagL(boolean flagL)
	{
		this.flagL = flagL;
	}

	public final void setFlagM(boolean flagM)
	{
		this.flagM = flagM;
	}


	/**
	 * Apart from scale, which the no-argument constructor sets, fields start at the Java defaults:
	 * null, 0 and false.
	 */
	private String name;
	private String description;
	private String extension;
	private int width;
	private int height;
	private int scale;
	private boolean visible;
	private boolean embedded;
	private boolean compressed;
	private boolean hidden;
	private boolean locked;
	private boolean selected;
	private boolean enabled;
	private boolean readonly;
	private boolean protectedFlag;
	private boolean flagK, flagL, flagM;
}
