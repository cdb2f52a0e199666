/*
 * Unpacks a zipped presentation into a folder under the system temp directory, reads the
 * hyperlinks of its slide masters, layouts and slides, and later rewrites their tgtFrame
 * attributes and zips the folder back up. The constructor extracts and scans in one pass, filling
 * hyperlinkTargets with each distinct target and newWindowTargets with a Boolean per target.
 * Callers may read or replace that map and then call save, which edits the extracted XML to match
 * it before repacking. The constructor and save derive the same folder path from the file name, so
 * both must agree on it. close starts the TempFileManager that holds the folder.
 */
package com.melrolin.hyperlinks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.melrolin.util.TempFileManager;

public class FileSource implements HyperlinkDocument{

    /**
     * Chunk size for every copy loop here and the buffer size of the buffered streams.
     */
    final int bufferSize = 2048;

    /**
     * Only the name part of the constructor's path; save strips its last five characters again to
     * find the extraction folder.
     */
    private String fileName;
    /**
     * Maps each target path to true when the link opens in a new window and false for the same
     * window; filled by collectTargets and read by applyNewWindowFlags during save.
     */
    private Hashtable newWindowTargets = new Hashtable();
    /**
     * Distinct target paths in the order first met, with masters before layouts before slides.
     */
    private ArrayList hyperlinkTargets = new ArrayList();
    /**
     * Static, so it is shared by every instance; save repacks only while it is true, and
     * applyNewWindowFlags sets it true whenever it changes a tag.
     */
    private static boolean repack = true;

    private TempFileManager t;

    public FileSource(String path) {

        t = new TempFileManager();

        File p = new File(path);
        fileName = new String(p.getName());

        // Drops the last five characters, so deck.pptx gives deck; a name shorter than five
        // characters throws StringIndexOutOfBoundsException here.
        String fileNameWithoutExtension = fileName.substring(0, fileName.length() - 5);
        String tmpDir = System.getProperty("java.io.tmpdir");
        // Adds a separator when the temp directory lacks one, so /tmp and /tmp/ both lead to
        // /tmp/deck.
        if(!tmpDir.endsWith(File.separator))
            tmpDir = tmpDir.concat(File.separator);
        String extractFolder = tmpDir.concat(fileNameWithoutExtension);

        File folder = new File(extractFolder);
        // The result of mkdir is ignored, so an existing folder of the same name is reused.
        folder.mkdir();
        t.addFile(folder);

        try {

            BufferedOutputStream dest = null;

            // Canonical form with a trailing separator, so the prefix test below cannot match a
            // sibling such as deck2 when the folder is deck.
            String basePath = folder.getCanonicalPath() + File.separator;

            FileInputStream fis = new FileInputStream(path);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {

                // An entry whose name resolves, after .. and links are collapsed, to a place
                // outside the extraction folder is skipped and never written.
                String entryPath = new File(extractFolder + File.separator + entry.getName()).getCanonicalPath();
                if(!entryPath.startsWith(basePath))
                    continue;

                // Creates each parent folder named in the entry, one slash-separated segment at a
                // time: for ppt/slides/slide1.xml it makes ppt, then ppt/slides, and leaves the
                // part after the last slash for the file.
                int position = 0;
                int slash = entry.toString().indexOf('/');
                String path2 = extractFolder;
                while(slash != -1) {
                    path2 += File.separator + entry.toString().substring(position, slash);
                    position = slash + 1;
                    File f = new File(path2);
                    f.mkdir();
                    slash = entry.toString().indexOf('/', position);
                }

                // Directory entries and empty files report size zero and are skipped, so empty
                // files are not recreated; an unknown size of -1 is still copied.
                if(entry.getSize() == 0)
                    continue;

                int count;
                byte data[] = new byte[bufferSize];

                FileOutputStream fos = new FileOutputStream(extractFolder + File.separator + entry.getName());
                dest = new BufferedOutputStream(fos, bufferSize);
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((count = zis.read(data, 0, bufferSize)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                dest = null;

            }
            zis.close();

        } catch (Exception e) {
            // A failure stops extraction but not the constructor, so the scans below run on
            // whatever was written.
            e.printStackTrace();
        }

        // Masters, layouts and slides are scanned in this order, which fixes the order of
        // hyperlinkTargets.
        collectTargets(extractFolder + "/ppt/slideMasters", "xml", "_rels", "rels");
        collectTargets(extractFolder + "/ppt/slideLayouts", "xml", "_rels", "rels");
        collectTargets(extractFolder + "/ppt/slides", "xml", "_rels", "rels");

    }

    /**
     * rIds is created once per folder, so a number missing from one file's rels still maps to the
     * target an earlier file gave it.
     */
    private void collectTargets(String sourceFolder, String sourceExtension, String relsFolder, String relsExtension){

        Hashtable rIds = new Hashtable();

        File dir = new File(sourceFolder);
        File[] slideFiles = dir.listFiles(new ExtensionFileFilter(this, sourceExtension));

        if(slideFiles.length <= 0)
            return;

        for(File f: slideFiles){

            boolean relsExist = false;

            // For ppt/slides/slide1.xml this is ppt/slides/_rels/slide1.xml.rels.
            File rels = new File(sourceFolder + File.separator + relsFolder + File.separator + f.getName() + "." + relsExtension);

            if(rels != null){

                try{

                    FileReader r = new FileReader(rels);
                    BufferedReader b = new BufferedReader(r);

                    String str = "";
                    // Lines are joined with no separator, so each indexOf below searches the whole
                    // file as one string.
                    for(String s = b.readLine(); s != null; s = b.readLine())
                        str += s;

                    int position = 0;
                    while(true){
                        // Each relationship is read as its Id number and then the next Target=
                        // after the search position, which relies on Id coming before Target in
                        // each element.
                        int p = str.indexOf("rId", position);

                        if(p != -1){
                            relsExist = true;

                            // Skips rId and parses up to the next quote, so Id="rId7" gives 7.
                            p = p + 3;
                            int e = str.indexOf("\"", p + 1);
                            int rId = Integer.parseInt(str.substring(p, e));

                            // Eight skips Target= and its opening quote, so Target="slide2.xml"
                            // gives slide2.xml.
                            int p1 = str.indexOf("Target=", position) + 8;
                            int e1 = str.indexOf("\"", p1);

                            String path = str.substring(p1, e1);

                            rIds.put(rId, path);

                            // Resumes after this Target, so the next rId found belongs to the
                            // following relationship.
                            position = e1 + 1;
                        }else{
                            break;
                        }

                    }

                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }

                // A slide whose rels file holds no rId, or could not be read, is not scanned for
                // links.
                if(!relsExist)
                    continue;

                try{

                    FileReader r = new FileReader(f);
                    BufferedReader b = new BufferedReader(r);

                    String str = "";
                    for(String s = b.readLine(); s != null; s = b.readLine())
                        str += s;

                    int position = 0;
                    while(true){
                        int p = str.indexOf("hlinkClick", position);

                        if(p != -1){
                            int p1 = str.indexOf("r:id=", p);
                            // the end tag of a link with content, such as a sound, holds no r:id of its own
                            if(p1 == -1 || p1 > str.indexOf(">", p)){
                                position = p + 1;
                                continue;
                            }
                            // Nine skips r:id= together with the opening quote and rId, so
                            // r:id="rId2" gives 2.
                            p1 = p1 + 9;
                            int e1 = str.indexOf("\"", p1);
                            try{

                                int rId = Integer.parseInt(str.substring(p1, e1));
                                String path = (String)rIds.get(rId);

                                // Each target is kept once, even when several links or files point
                                // to it.
                                if(!hyperlinkTargets.contains(path))
                                    hyperlinkTargets.add(path);

                                // Bounding the tgtFrame search by the tag end keeps an attribute
                                // of a later tag from being taken for this one.
                                int endOfCurrentTag = str.indexOf(">", p);
                                int p2 = str.indexOf("tgtFrame=", p);

                                if(p2 >= endOfCurrentTag || p2 == -1){ // tgtFrame attribute not found, assume it is _blank
                                    newWindowTargets.put(path, true);
                                }
                                else{ // tgtFrame attribute detected
                                    // Ten skips tgtFrame= and its quote; a later link to the same
                                    // target overwrites this flag, so the last tag scanned
                                    // decides.
                                    int e2 = str.indexOf("\"", p2 + 10);
                                    String target = str.substring(p2 + 10, e2);
                                    if(target.equals("_self"))
                                        newWindowTargets.put(path, false);
                                    else // _blank or another frame name
                                        newWindowTargets.put(path, true);
                                }

                            } catch(NumberFormatException ex) {}

                            // A non-numeric id is dropped by the empty catch above; either way
                            // scanning resumes one character past this hlinkClick.
                            position = p + 1;
                        }else{
                            break;
                        }

                    }

                }catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Returns the live map, so changes made by the caller are what save applies.
     */
    @Override
    public final Hashtable getNewWindowTargets(){
        return newWindowTargets;
    }

    /**
     * Hands out the list itself, not a copy.
     */
    @Override
    public final ArrayList getHyperlinkTargets(){
        return hyperlinkTargets;
    }

    /**
     * Replaces the map save reads; every target linked from a scanned file needs a Boolean in it,
     * since save unboxes the lookup.
     */
    @Override
    public final void setNewWindowTargets(Hashtable targets){
        newWindowTargets = targets;
    }

    /**
     * Starts the TempFileManager that the extraction folder was registered with in the
     * constructor.
     */
    @Override
    public final void close(){

        t.start();

    }

    /**
     * Errors while zipping are rethrown as RuntimeException, while errors while editing the XML
     * are only printed.
     */
    @Override
    public final void save(String path){

        String fileNameWithoutExtension = fileName.substring(0, fileName.length() - 5);
        String tmpDir = System.getProperty("java.io.tmpdir");
        if(!tmpDir.endsWith(File.separator))
            tmpDir = tmpDir.concat(File.separator);
        // Must equal the constructor's extraction folder, which it does by repeating the same
        // steps on the stored name.
        String extractFolder = tmpDir + fileNameWithoutExtension;

        applyNewWindowFlags(extractFolder + "/ppt/slideMasters", "xml", "_rels", "rels");
        applyNewWindowFlags(extractFolder + "/ppt/slideLayouts", "xml", "_rels", "rels");
        applyNewWindowFlags(extractFolder + "/ppt/slides", "xml", "_rels", "rels");

        if(repack){
            try{

                FileOutputStream dest = new FileOutputStream(path);
                CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
                out.setMethod(ZipOutputStream.DEFLATED);

                File directory = new File(extractFolder);
                // Entry names are made relative to extractFolder, so the archive root matches the
                // extracted layout.
                addFiles(directory, out, extractFolder);

                out.flush();
                // Closing the zip stream writes the central directory and closes the file stream
                // beneath it.
                out.close();

            } catch (Exception e){
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * Walks depth first and writes one entry per regular file; folders get no entry of their own,
     * so empty folders are not stored.
     */
    private void addFiles(File directory, ZipOutputStream out, String startingPath) throws IOException{

        int count;
        byte data[] = new byte[bufferSize];

        File[] files = directory.listFiles();

        for(int i = 0; i < files.length; i++){

            File f = files[i];

            if(f.isDirectory()){
                addFiles(f, out, startingPath);
                continue;
            }

            FileInputStream fi = new FileInputStream(f);
            BufferedInputStream origin = new BufferedInputStream(fi, bufferSize);

            // Cuts startingPath and one separator off the file path: with startingPath /tmp/deck,
            // /tmp/deck/ppt/slides/slide1.xml becomes ppt/slides/slide1.xml.
            int subDirectoryPathLength = startingPath.length();
            int position   = subDirectoryPathLength + 1;
            String entry   = f.getPath().substring(position);
            // Zip entry names use forward slashes, so backslash separators are converted.
            ZipEntry zi    = new ZipEntry(entry.replace("\\", "/"));
            out.putNextEntry(zi);

            while((count = origin.read(data, 0, bufferSize)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();

        }

    }

    /**
     * Rebuilds the rels map as collectTargets does, then rewrites each hlinkClick tag: tgtFrame is
     * removed for a new-window target and set to _self otherwise, and the file is written back.
     */
    private void applyNewWindowFlags(String sourceFolder, String sourceExtension, String relsFolder, String relsExtension){

        Hashtable rIds = new Hashtable();

        File dir = new File(sourceFolder);
        File[] slideFiles = dir.listFiles(new ExtensionFileFilter(this, sourceExtension));

        if(slideFiles.length <= 0)
            return;

        for(File f: slideFiles){

            File rels = new File(sourceFolder + File.separator + relsFolder + File.separator + f.getName() + "." + relsExtension);

            if(f != null){

                try{

                    FileReader r = new FileReader(rels);
                    BufferedReader b = new BufferedReader(r);

                    String str = "";
                    for(String s = b.readLine(); s != null; s = b.readLine())
                        str += s;

                    int position = 0;
                    while(true){
                        int p = str.indexOf("rId", position);

                        if(p != -1){

                            p = p + 3;
                            int e = str.indexOf("\"", p + 1);
                            int rId = Integer.parseInt(str.substring(p, e));

                            int p1 = str.indexOf("Target=", position) + 8;
                            int e1 = str.indexOf("\"", p1);

                            String path = str.substring(p1, e1);

                            rIds.put(rId, path);

                            position = e1 + 1;
                        }else{
                            break;
                        }

                    }

                    r.close();

                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }

                try{

                    InputStreamReader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
                    BufferedReader b = new BufferedReader(r);

                    String str = "";
                    // Only the first line keeps a CRLF after it; all later lines are joined with
                    // no break, so the rewritten file has no other line breaks.
                    String header = b.readLine();
                    header += '\r';
                    header += '\n';
                    str += header;
                    for(String s = b.readLine(); s != null; s = b.readLine())
                        str += s;

                    int position = 0;
                    while(true){
                        int p = str.indexOf("hlinkClick", position);

                        if(p != -1){
                            int p1 = str.indexOf("r:id=", p);
                            // the end tag of a link with content, such as a sound, holds no r:id of its own
                            if(p1 == -1 || p1 > str.indexOf(">", p)){
                                position = p + 1;
                                continue;
                            }
                            p1 = p1 + 9;
                            int e1 = str.indexOf("\"", p1);
                            String path;
                            try{
                                // A non-numeric id leaves the tag untouched and moves on.
                                path = (String)rIds.get(Integer.parseInt(str.substring(p1, e1)));
                            } catch(NumberFormatException ex) {
                                position = p + 1;
                                continue;
                            }

                            int endOfCurrentTag = str.indexOf(">", p);
                            int p2 = str.indexOf("tgtFrame=", p);
                            // The cast result is unboxed, so the target must have a Boolean in
                            // newWindowTargets; targets found by collectTargets have one.
                            if((Boolean)newWindowTargets.get(path)){ // target to open in a new window

                                if(p2 < endOfCurrentTag && p2 != -1){ // tgtFrame attribute found

                                    int e2 = str.indexOf("\"", p2 + 10);
                                    String target = str.substring(p2 + 10, e2);

                                    // Cuts from the space before tgtFrame through the closing
                                    // quote, so removing tgtFrame="_self" drops 17 characters.
                                    String a1 = str.substring(0, p2 - 1);
                                    String a2 = str.substring(p2 + 10 + target.length() + 1);

                                    str = a1 + a2;
                                    // p moves back by ten plus the value length, so the next
                                    // search starts before this tag and finds it again; without
                                    // tgtFrame now, it is passed over unchanged.
                                    p = p - ( 10 + target.length() );

                                    repack = true;

                                }

                            }else{ // target to open in the same window

                                if(p2 < endOfCurrentTag && p2 != -1){ // if tgtFrame attribute found

                                    int e2 = str.indexOf("\"", p2 + 10);
                                    String target = str.substring(p2 + 10, e2);

                                    if(target.equals("_self")){
                                    }else{
                                        // a2 starts at the old closing quote, so the inserted text
                                        // ends without one: tgtFrame="_blank" becomes
                                        // tgtFrame="_self".
                                        String a1 = str.substring(0, p2 - 1);
                                        String a2 = str.substring(e2);
                                        String strToAdd = " tgtFrame=\"_self";

                                        str = a1 + strToAdd + a2;
                                        // Moving p back makes the next search find this tag again,
                                        // which now holds _self and is left as is.
                                        p = p - 16;

                                        repack = true;

                                    }

                                }else{

                                    // On a self-closing tag the attribute goes before the slash,
                                    // so <a:hlinkClick r:id="rId2"/> becomes <a:hlinkClick
                                    // r:id="rId2" tgtFrame="_self"/>.
                                    int tagEnd = str.charAt(endOfCurrentTag - 1) == '/' ? endOfCurrentTag - 1 : endOfCurrentTag;
                                    String a1 = str.substring(0, tagEnd);
                                    String a2 = str.substring(tagEnd);
                                    String strToAdd = " tgtFrame=\"_self\"";

                                    str = a1 + strToAdd + a2;
                                    // The old tag end now lies inside the inserted text, so the
                                    // next search starts past this hlinkClick.
                                    p = endOfCurrentTag;

                                    repack = true;
                                }

                            }

                            position = p + 1;
                        }else{
                            break;
                        }

                    }

                    b.close();
                    r.close();

                    // Every scanned file is rewritten, changed or not, replacing the extracted
                    // copy.
                    f.delete();

                    // Written as UTF-8, matching how the file was read above.
                    OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
                    BufferedWriter bf = new BufferedWriter(w);

                    bf.write(str);

                    bf.close();
                    w.close();

                }catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

}
