package com.melrolin.poja;

import java.util.Enumeration;

/**
 * Group that forwards setFirstChildIndex to its first AnimatedElement child.
 */
public class AnimationInfoContainerV4 extends ParentRecord
{


	/**
	 * Other children are skipped; with no AnimatedElement child, the id is dropped.
	 */
	public final void setFirstChildIndex(int id)
	{
	  for (Enumeration children = children(); children.hasMoreElements();)
	  {
		Object node = children.nextElement();
		if (node instanceof AnimatedElement)
		{
		  ((AnimatedElement)node).setFallbackIndex(id);
		  // Only the first AnimatedElement receives the id.
		  break;
		}
	  }
	}
}
