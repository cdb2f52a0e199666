package com.melrolin.poja;

/**
 * Settings for SonyEricsson V800 Landscape.
 */
public class SonyEricssonV800Landscape extends OutputTarget
{
	/**
	 * Create the profile.
	 */
	public SonyEricssonV800Landscape()
	{
		// Arguments are passed on to OutputTarget unchanged; their meaning is defined there.
		super(12, 220, 176, true);
		setName("Sony Ericsson V800 Landscape (220 x 176)");
	}
}
