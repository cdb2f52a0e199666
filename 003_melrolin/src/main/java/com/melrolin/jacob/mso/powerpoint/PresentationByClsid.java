/*
 * A Presentation created from the fixed class-id string instead of a ProgID, or adopting an
 * existing Dispatch.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;

public class PresentationByClsid extends Presentation {
	public PresentationByClsid() {
		super(PresentationByClsid.VER_2K);
	}
	public PresentationByClsid(final Dispatch dispatch) {
		super(dispatch);
	}
}
