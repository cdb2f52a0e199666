/*
 * Wraps one PowerPoint slide, created by ProgID, by a class-id string, or by taking over another
 * Dispatch's pointer. Getters wrap the slide's Shapes, transition, design and custom layout.
 * SlideID and SlideNumber are read as ints via type code 3, and moveTo calls MoveTo with the
 * target position.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Slide extends Dispatch {
	/**
	 * Class-id string used by SlideByClsid's no-argument constructor.
	 */
	protected static final String VER_2K = "clsid:{91493445-5A91-11CF-8700-00AA0060263B}";
	public Slide() { 
		super("PowerPoint._Slide"); 
	}
	public Slide(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public Slide(final String clsid) {
		super(clsid);
	}
	public final Shapes getShapes() {
		return new Shapes(Dispatch.get(this, "Shapes").toDispatch());
	}
	public final SlideShowTransition getSlideShowTransition() {
		return new SlideShowTransition(Dispatch.get(this, "SlideShowTransition").toDispatch());
	}
	public final int getSlideID() {
		return Dispatch.get(this, "SlideID").changeType((short) 3).getInt();
	}
	public final int getSlideNumber() {
		return Dispatch.get(this, "SlideNumber").changeType((short) 3).getInt();
	}
	public final Design getDesign() {
		return new Design(Dispatch.get(this, "Design").toDispatch());
	}
	public final void moveTo(final int toPos) {
		Dispatch.call(this, "MoveTo", new Object[] {new Variant(toPos)});
	}
	public final CustomLayout getCustomLayout() {
		return new CustomLayout(Dispatch.get(this, "CustomLayout").toDispatch());
	}
}
