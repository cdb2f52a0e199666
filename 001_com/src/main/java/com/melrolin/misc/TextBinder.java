package com.melrolin.misc;

import com.melrolin.slides.RichTextSource;
import com.melrolin.text.ElementStrings;
import com.melrolin.text.ImageTextBase;

/** TextBinder is an internal utility class that creates text builders from ElementStrings and binds them to a source. */

interface TextBinder {
	ImageTextBase create (ElementStrings manager);
	void bind (ImageTextBase build, RichTextSource beinbound);
}
