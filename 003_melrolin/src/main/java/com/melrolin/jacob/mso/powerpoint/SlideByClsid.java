/*
 * A Slide made from the fixed class-id string, or by adopting a Dispatch.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;

public class SlideByClsid extends Slide {
	public SlideByClsid() {
		super(SlideByClsid.VER_2K);
	}
	public SlideByClsid(final Dispatch dispatch) {
		super(dispatch);
	}
}
