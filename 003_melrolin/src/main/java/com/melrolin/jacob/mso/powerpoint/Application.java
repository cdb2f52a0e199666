/*
 * Wraps the PowerPoint application object through JACOB's Dispatch, created by its ProgID. Each
 * getter performs one late-bound property read and converts it to a string. getPresentations wraps
 * the returned dispatch in a Presentations object, and quit calls Quit.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;

public class Application extends Dispatch {
	public Application() { super("PowerPoint.Application"); }
	public final Presentations getPresentations() {
		return new Presentations(Dispatch.get(this, "Presentations").toDispatch());
	}
	public final String getName() {
		return Dispatch.get(this, "Name").toString();
	}
	public final String getBuild() {
		return Dispatch.get(this, "Build").toString();
	}
	public final String getVersion() {
		return Dispatch.get(this, "Version").toString();
	}
	public final void quit() {
		Dispatch.call(this, "Quit");
	}
	public final String getProductCode() {
		return Dispatch.get(this, "ProductCode").toString();
	}
}
