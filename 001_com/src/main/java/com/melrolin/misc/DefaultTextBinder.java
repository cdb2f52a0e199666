package com.melrolin.misc;

import com.melrolin.slides.RichTextSource;
import com.melrolin.slides.TextSlideBuilder;
import com.melrolin.text.ElementStrings;
import com.melrolin.text.ImageTextBase;

/** Default text binder for ElementStrings and TextSlideBuilder. */

class DefaultTextBinder implements TextBinder {
	final SlideWriter owner;

	DefaultTextBinder (SlideWriter owner)  {  this.owner = owner;  }

	public final ImageTextBase create (ElementStrings src) {  return new TextSlideBuilder(src, owner);  }
	/**
	 * build must be a TextSlideBuilder made by create, or the cast throws.
	 */
	public final void bind (ImageTextBase build, RichTextSource src) {
		((TextSlideBuilder) build).setSource(src.getContent());
	}
}
