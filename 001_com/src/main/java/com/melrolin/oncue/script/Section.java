package com.melrolin.oncue.script;

/**
 * A section (level 1) or subsection (level 2) of a script. Its text is
 * the title.
 */
public class Section
	extends ElementNode
{
	/**
	 * 1 for a section, 2 for a subsection. toTag writes any value other than 1 as a subsection.
	 */
	private int level;

	/**
	 * @param newTitle the title
	 * @param level 1 for a section, 2 for a subsection
	 */
	Section(String newTitle, int level)
	{
		super(newTitle);
		// Any int is stored as given; no range check is made here.
		setLevel(level);
	}
	
	/**
	 * @return 1 for a section, 2 for a subsection
	 */
	public final int getLevel()
	{
		return this.level;
	}
	
	/**
	 * @param newLevel 1 for a section, 2 for a subsection
	 */
	public final void setLevel(int newLevel)
	{
		this.level = newLevel;
	}
}
