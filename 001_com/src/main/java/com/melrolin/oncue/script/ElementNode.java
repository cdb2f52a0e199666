package com.melrolin.oncue.script;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that holds child nodes.
 */
public abstract class ElementNode
	extends TextNode
{
	/**
	 * Children keep insertion order, which is the order they are written in.
	 */
	private List children = new ArrayList();
	
	ElementNode()
	{
	}
	
	ElementNode(String text)
	{
		super();
		setText(text);
	}

	/**
	 * Adds a comment.
	 * 
	 * @param text the comment text
	 */
	public final void addText(String text)
	{
		if (text != null)
			addChild(new Comment(text));
	}

	/**
	 * Appends a child and sets its parent to this node.
	 * 
	 * @param n the child
	 */
	public final void addChild(Node n)
	{
	   // A null child is ignored. A node added twice appears twice, and its parent is this node.
	   if (n != null)
	   {
		   this.children.add(n);
		   n.setParent(this);
	   }
	}
	
	/**
	 * Adds a Paragraph at the end of the Section or Subsection.
	 * 
   * @return the new paragraph
	 */
	public final Paragraph addParagraph()
	{
	   Paragraph pg = null;
	   // Always adds a new paragraph, even if the last child is already an empty one.
	   pg = new Paragraph();
   
	   addChild(pg);
	   return pg;
	}
	
	/**
	 * Adds a Section.
	 * 
	 * @param text the title
   * @return the new section, or null if the title is null
	 */
	public final Section addSection(String text)
	{
	   Section sect = null;
	   // A null title adds nothing and returns null, so callers must check the result.
	   if (text != null)
	   {
	      sect = new Section(text, 1);
       
	      addChild(sect);
	   }
	   
	   return sect;
	}
	
	/**
	 * @param text the slide id
	 */
	public final void addSlideId(String text)
	{
		if (text != null)
			addChild(new SlideId(text));
	}
	
	/**
	 * Adds a Subsection.
	 * 
	 * @param text the title
   * @return the new subsection, or null if the title is null
	 */
	public final Section addSubsection(String text)
	{
	   Section sect = null;
	   if (text != null)
	   {
	      sect = new Section(text, 2);
       
	      addChild(sect);
	   }
	   
	   return sect;
	}

	/**
	 * @param contents text found outside of tags
	 */
	public final void addRaw(String contents)
	{
		if (contents != null)
			addChild(new RawText(contents));
	}
	
	/**
	 * @param text the element text
	 */
	public final void addTextElement(String text)
	{
		if (text != null)
			addChild(new TextElement(text));
	}
	
	/**
	 * @param text the stamp
	 */
	public final void addStamp(String text)
	{
		if (text != null)
			addChild(new Stamp(text));
	}
	
	/**
	 * @param t the title
	 */
	public final void addTitle(String t)
	{
		if (t != null)
			addChild(new Title(t));
	}
	
	/**
	 * @param text the url
	 */
	public final void addUrl(String text)
	{
		if (text != null)
			addChild(new Url(text));
	}
	
	/**
	 * @param name the attribute name
	 * @param value the attribute value
	 */
	public final void addAttribute(String name, String value)
	{
		// Only a null value skips the attribute; a null name is stored as it is.
		if (value != null)
			addChild(new Attribute(name, value));
	}
	
	/**
	 * @param text the video reference
	 */
	public final void addVideo(String text)
	{
		if (text != null)
			addChild(new Video(text));
	}
	
	/**
   * @return the number of children
	 */
	public final int getChildCount()
	{
		return this.children.size();
	}
	
	/**
	 * @param a the child index
	 * @return the child, or null if the index is out of range
	 */
	public final Node getChild(int a)
	{
	   Node c = null;
		// An out-of-range index returns null instead of throwing.
		if (a >= 0 && a < getChildCount())
			c = (Node)this.children.get(a);
		return c;
	}
	
	/**
	 * A group is written as its tag, followed by its children.
	 */
	@Override
	final boolean isGroup()
	{
		return true;
	}
}
