/*
 * Returns footer text from the owning DocumentContainer's next slide's headers-footers container,
 * or an empty string when none exists.
 */
package com.melrolin.poja;

/**
 * Provides the name of a slide.
 */
public class FooterField extends AbstractPositionRecord {

	@Override
	public final String getFieldText() {
		String name_ = "";
		HeadersFootersContainer header_ = ((DocumentContainer) getOwner())
				.getNextSlide().findAnimationContainer();
		if (header_ != null) {
			name_ = header_.getFooterText();
		}
		return name_;
	}

}
