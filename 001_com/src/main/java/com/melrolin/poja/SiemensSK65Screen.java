/*
 * A fixed output target whose name and size arguments describe a 132 by 176 screen.
 */
package com.melrolin.poja;

public class SiemensSK65Screen extends PojaOutputTarget
{
	public SiemensSK65Screen()
	{
		super(19, 132, 176);
		this.setName("Siemens SK65 (132 x 176)");
	}
}
