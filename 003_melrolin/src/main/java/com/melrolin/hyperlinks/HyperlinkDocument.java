package com.melrolin.hyperlinks;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This interface is responsible for providing
 * information about hyperlinks in document.
 * This interface provides hyperlink paths in the document file
 * and values that determine whether hyperlinks open in a new window or not.
 */
public interface HyperlinkDocument {

    /**
     * Target paths of the hyperlinks; the new-window table maps each path to a Boolean.
     */
    public ArrayList getHyperlinkTargets();

    public void setNewWindowTargets(Hashtable newWindowTargets);

    public Hashtable getNewWindowTargets();

    public void close();

    public void save(String path);

}
