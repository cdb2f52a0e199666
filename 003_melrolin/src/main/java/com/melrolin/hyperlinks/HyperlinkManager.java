/*
 * Picks a hyperlink reader from the input path's extension and fronts it, keeping the new-window
 * table in the conversion settings or in the presentation item, whichever constructor supplied.
 * Writes go both to that stored table and to the reader. Reads prefer the stored table and fall
 * back to the reader. Each call checks the reader first, so a manager without one returns null or
 * does nothing.
 */
package com.melrolin.hyperlinks;

import com.melrolin.poja.ConversionSettings;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class contains information about hyperlinks inside the input file.
 */
public class HyperlinkManager {

    private HyperlinkDocument document;
    private ConversionSettings conversionSettings;

    public HyperlinkManager(ConversionSettings conversionSettings){

        this.conversionSettings = conversionSettings;

        // Only paths ending in ppt or pptx, in any letter case, get a reader; any other path, or a
        // null path, leaves document null.
        String path = conversionSettings.getAbsolutePath();
        if(path != null){
            if(path.toLowerCase().endsWith("ppt"))
                document = new PowerPointHyperlinks(path);
            else if(path.toLowerCase().endsWith("pptx"))
                document = new FileSource(path);
        }

    }

    /** The v4 converter's form (001 callers): the table is kept in the item's properties. */
    private com.melrolin.poja.PresentationItem item;

    public HyperlinkManager(com.melrolin.poja.PresentationItem item){

        this.item = item;

        String path = item.getAbsolutePath();
        if(path != null){
            if(path.toLowerCase().endsWith("ppt"))
                document = new PptHyperlinks(path);
            else if(path.toLowerCase().endsWith("pptx"))
                document = new PptxHyperlinks(path);
        }

    }

    public final void setNewWindowTargets(Hashtable newWindowTargets){
        // Only one of item and conversionSettings is set, by whichever constructor ran, and the
        // table is stored on that one.
        if (item != null)
            item.setProperties(newWindowTargets);
        else
        conversionSettings.setSettingsTable(newWindowTargets);
        if(document != null)
            document.setNewWindowTargets(newWindowTargets);
    }

    public final Hashtable getNewWindowTargets(){

        Hashtable result = item != null ? item.getProperties() : conversionSettings.getSettingsTable();
        // The reader's table is used only when the stored table is null; an empty stored table is
        // still returned.
        if(result == null && document != null){
            Hashtable targets = document.getNewWindowTargets();
            return targets;
        }else{
            return result;
        }

    }

    public final boolean hasDocument(){
        // True only when a reader exists and it reports a non-null table.
        return document != null && document.getNewWindowTargets() != null;
    }

    public final ArrayList getHyperlinks(){

        ArrayList result = null;
        if(document != null){
            result = document.getHyperlinkTargets();
        }
        return result;

    }

    public final void close(){

        if(document != null){
            document.close();
        }

    }

    public final void save(String path){

        if(document != null){
            document.save(path);
        }

    }

}
