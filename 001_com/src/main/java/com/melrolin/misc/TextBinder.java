package com.melrolin.misc;

import com.melrolin.slides.ThemeProperties;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.ImageLayoutBase;

/** TextBinder is an internal utility class that creates text builders from ElementStrings and binds them to a source. */

interface TextBinder {
	ImageLayoutBase create (StyledTextDocument manager);
	void bind (ImageLayoutBase build, ThemeProperties beinbound);
}
