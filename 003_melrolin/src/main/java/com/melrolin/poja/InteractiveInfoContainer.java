/*
 * Parent record holding an interactive info atom; setFlag passes its value to resolveTarget of the
 * first InteractiveInfoAtom child, which need not be the stored atom.
 */
package com.melrolin.poja;

import java.util.Enumeration;

public class InteractiveInfoContainer extends ParentRecord
{
	final void setInteractiveInfo(InteractiveInfoAtom value)
	{
		interactiveInfo = value;
	}
	
	final InteractiveInfoAtom getInteractiveInfo()
	{
		return interactiveInfo;
	}
	
	public final void setFlag(int value)
	{
		Enumeration e = children();
		while (e.hasMoreElements())
		{
			Object val = e.nextElement();
			if (val instanceof InteractiveInfoAtom)
			{
				((InteractiveInfoAtom)val).resolveTarget(value);
				break;
			}		
		}
	}
	
	InteractiveInfoAtom interactiveInfo;
}
