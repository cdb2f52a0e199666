package com.melrolin.oncue.script;

/**
 * Common parent of block-level elements such as Paragraph.
 */
public abstract class Block
	extends ElementNode
{
	/**
	 * @param top the block's text
	 */
	Block(String top)
	{
		// Paragraph passes an empty string here, so it has no text.
		super(top);
	}
}
