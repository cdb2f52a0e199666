package com.melrolin.poja.generalelmts;

import com.melrolin.poja.RichTextSource;

/**
 * Interface for slides shapes that represent text containers (e.g. text boxes)
 */
public interface TextContainer {
		
	/**
	 * Is this an empty shape?
	 */
	public boolean isEmpty();
	
	/**
	 * Get the text body from this slide shape
	 */
	public TextBody getTextBody();
	
	/**
	 * Returns the rendered text layout.
	 * 
	 * @return RichTextSource
	 */
	public RichTextSource getLayout();

}
