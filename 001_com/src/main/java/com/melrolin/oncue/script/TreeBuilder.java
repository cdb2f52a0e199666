package com.melrolin.oncue.script;

/**
 * Builds a document tree from parsed tokens.
 */
public class TreeBuilder
	extends ScriptHandler
{
	private Document root = null;
	ElementNode currentSection = null;
	ElementNode currentParent = null;
	ElementNode currentSubsection = null;
	
	public TreeBuilder()
	{
		this(new Document());
	}
	
	public TreeBuilder(Document top)
	{
		this.root = top;
		// All three start at the root, so tokens before any section attach to the document itself.
		this.currentSection =
			this.currentParent =
				this.currentSubsection = this.root;
	}
	
	/**
	 * Token codes: 0 paragraph, 1 section, 2 subsection, 3 video, 4 url,
	 * 5 title, 6 comment, 7 text element, 9 stamp, 10 slide id.
	 * 
	 * @param type the token code
	 * @param value the token value
	 */
	@Override
	public final void onElement(int type, String value)
	{
		switch (type)
		{
			case 0:
				// A paragraph goes under the current subsection, or under the section or root if
				// there is none. Later tokens attach to the new paragraph.
				this.currentParent = this.currentSubsection.addParagraph();
				break;
			case 1:
				// A new section also becomes the current subsection, so paragraphs after it nest
				// directly under it.
				this.currentParent =
					this.currentSubsection =
						this.currentSection = this.root.addSection(value);
				break;
			case 2:
				// A subsection always attaches to the current section, even when a paragraph is
				// open.
				this.currentParent = 
				this.currentSubsection =
					this.currentSection.addSubsection(value);
				break;
			case 3:
				this.currentParent.addVideo(value);
				break;
			case 4:
				this.currentParent.addUrl(value);
				break;
			case 5:
				this.currentParent.addTitle(value);
				break;
			case 6:
				this.currentParent.addText(value);
				break;
			case 7:
				this.currentParent.addTextElement(value);
				break;
			case 9:
				this.currentParent.addStamp(value);
				break;
			case 10:
				this.currentParent.addSlideId(value);
				break;
			// Unknown codes, including 8, are ignored.
			default:
				break;
		}
	}
	
	/**
	 * @param key the attribute name
	 * @param value the attribute value
	 */
	@Override
	public final void onAttribute(String key, String value)
	{
		this.currentParent.addAttribute(key, value);
	}
	
	/**
	 * @param b text found outside of tags
	 */
	@Override
	public final void onText(String b)
	{
		// Raw text goes to the innermost open node: a paragraph, subsection, section or the root.
		this.currentParent.addRaw(b.toString());
	}
}
