/*
 * Wraps a PowerPoint presentation, created by ProgID, by a class-id string, or by adopting another
 * Dispatch's pointer. Getters return the slide master, title master and Slides collection as
 * wrappers, or the FullName string. close and convert call those methods.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;

public class Presentation extends Dispatch {
	/**
	 * Class-id string handed to the Dispatch constructor by PresentationByClsid.
	 */
	protected static final String VER_2K = "clsid:{91493444-5A91-11CF-8700-00AA0060263B}";
	public Presentation() { super("PowerPoint._Presentation"); }
	public Presentation(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public Presentation(final String clsid) {
		super(clsid);
	}
	public final Master getSlideMaster() {
		return new Master(Dispatch.get(this, "SlideMaster").toDispatch());
	}
	public final Master getTitleMaster() {
		return new Master(Dispatch.get(this, "TitleMaster").toDispatch());
	}
	public final Slides getSlides() {
		return new Slides(Dispatch.get(this, "Slides").toDispatch());
	}
	public final String getFullName() {
		return Dispatch.get(this, "FullName").toString();
	}
	public final void close() {
		Dispatch.call(this, "Close");
	}
	public final void convert() {
		Dispatch.call(this, "Convert");
	}
}
