package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.util.Enumeration;

/**
 * Reads all children first, then propagates the first file element's object reference index to
 * selector and tag children.
 */
public class ClientDataContainer extends ParentRecord {
    FileElement children = null;

    @Override
    public final int readBody(ChainedInputStream di) {
        // Children must be fully read before the scan, otherwise the loops below see an incomplete
        // child list.
        int size = super.readBody(di);
        // after we've read all the children, we can deal w/ the animation info
        // only the first file element's object reference index is used

        //animation info-->filecontainer + information atom
        int objRefIndex = -1;
        // The break keeps the first FileElement's index, even when later ones carry other values.
        Enumeration enumeration = children();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o instanceof FileElement) {
                objRefIndex = ((FileElement) o).getObjRefIndex();
                break;
            }
        }
        // A negative index means no FileElement child was found, so no child is updated.
        if (objRefIndex >= 0) {
            // This is a second full pass, so children that come before the FileElement are updated
            // too.
            Enumeration enumeration1 = children();
            while (enumeration1.hasMoreElements()) {
                Object o = enumeration1.nextElement();
                // Every matching child gets the same index, and other child types are left alone.
                if (o instanceof AnimationInfoContainer) {
                    ((AnimationInfoContainer) o).setFirstChildIndex(objRefIndex);
                } else if (o instanceof InteractiveInfoContainer) {
                    ((InteractiveInfoContainer) o).setFlag(objRefIndex);
                }
            }
        }

        // The parent's size is returned unchanged, because the scans read no bytes.
        return size;
    }

}
