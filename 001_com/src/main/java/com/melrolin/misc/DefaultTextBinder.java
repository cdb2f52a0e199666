/*
 * Builds a TextSlideBuilder for each styled text document, each tied to the SlideWriter given at
 * construction, and later sets a builder's palette from a theme's color model.
 */
package com.melrolin.misc;

import com.melrolin.slides.ThemeProperties;
import com.melrolin.slides.TextSlideBuilder;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.ImageLayoutBase;

/** Default text binder for ElementStrings and TextSlideBuilder. */

class DefaultTextBinder implements TextBinder {
	final SlideWriter owner;

	DefaultTextBinder (SlideWriter owner)  {  this.owner = owner;  }

	public final ImageLayoutBase create (StyledTextDocument src) {  return new TextSlideBuilder(src, owner);  }
	/**
	 * The cast requires that build is a TextSlideBuilder, such as one returned by create.
	 */
	public final void bind (ImageLayoutBase build, ThemeProperties src) {
		((TextSlideBuilder) build).setPalette(src.getColorModel());
	}
}
