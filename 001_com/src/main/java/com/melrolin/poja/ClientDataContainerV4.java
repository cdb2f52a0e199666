package com.melrolin.poja;

import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

public class ClientDataContainerV4 extends ParentRecord {
	
	ExObjRefAtomV4 converter = null;
	
	/**
	 * <p>
	 * Parses the body and hands the reference id of the first
	 * ExObjRefAtomV4 child to the AnimationInfoContainerV4 and InteractiveInfoContainerV4
	 * children.
	 * </p>
	 */
	@Override
	public final int readBody(ChainedInputStream stream) {
		// Children are read first so that the ExObjRefAtomV4 child is present before its
		// reference id is looked up.
		int result = super.readBody(stream);
		// A stored id below zero is treated the same as a missing ExObjRefAtomV4 child.
		int refId = -1;
		Enumeration children = this.children();

		while (children.hasMoreElements()) {
			Object child;
			// Only the first ExObjRefAtomV4 child counts; later ones are ignored because of
			// the break.
			if ((child = children.nextElement()) instanceof ExObjRefAtomV4) {
				refId = ((ExObjRefAtomV4)child).getRefId();
				break;
			}
		}

		// A negative id means no ExObjRefAtomV4 child was found, and then no AnimationInfoContainerV4
		// or InteractiveInfoContainerV4 child is touched.
		if (refId >= 0) {
			Enumeration targets = this.children();

			// The loop body always returns on its first pass, so every AnimationInfoContainerV4 and
			// InteractiveInfoContainerV4 child gets the id exactly once.
			while (true) {
				while (targets.hasMoreElements()) {
					Object target;
					if ((target = targets.nextElement()) instanceof AnimationInfoContainerV4) {
						AnimationInfoContainerV4 frame = (AnimationInfoContainerV4)target;
						// The container passes the id on only to its first AnimatedElement child.
						frame.setFirstChildIndex(refId);
					} else if (target instanceof InteractiveInfoContainerV4) {
						InteractiveInfoContainerV4 sink;
						(sink = (InteractiveInfoContainerV4)target).setRefId(refId);
					}
				}

				return result;
			}
		} 
		return result;
	}
}
