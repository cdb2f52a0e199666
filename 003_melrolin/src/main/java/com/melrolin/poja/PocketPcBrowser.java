package com.melrolin.poja;

/**
 * This class provides a Pocket PC Browser output target.
 */
public class PocketPcBrowser extends OutputTarget {

	public PocketPcBrowser() {
		// Screen size 238 by 230; the first number passes to the target's constructor.
		super(9, 238, 230);
		setName("Pocket PC Browser (238 x 230)");
	}

}
