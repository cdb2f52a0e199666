/*
 * Edits the new-window setting of hyperlinks in a zipped presentation by unpacking it into a
 * temporary directory and rewriting slide XML there. The constructor extracts the archive into
 * java.io.tmpdir, under the file name minus its last five characters. It then scans slide masters,
 * slide layouts and slides: each rels file maps rId numbers to targets, and each hlinkClick tag's
 * r:id gives a URL and its flag in newWindowMap. save recomputes the same directory, rewrites
 * tgtFrame attributes from newWindowMap, and zips the whole directory to the new location. close
 * starts the cleaner that holds the unpack directory.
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

public class PptxHyperlinks implements HyperlinkDocument{

  
  /**
   * Chunk size for both extraction and zipping.
   */
  final int bufferSize = 2048;
  private String fileName;
  /**
   * Maps each URL to a Boolean: true for a new window, false for tgtFrame _self. processRelations
   * casts each value to Boolean, so a replacement table must keep that shape.
   */
  private Hashtable newWindowMap = new Hashtable();
  /**
   * Distinct URLs in the order first seen.
   */
  private ArrayList urls = new ArrayList();
  private static boolean modified = true;
  /**
   * Each instance has its own cleaner, which close starts.
   */
  private TempFileManager cleaner;
  
  public PptxHyperlinks(String fileLocation) {
    /*
     * 1. unzip in tempdirectory
     * 2. iterate slides, slideLayouts & slideMasters dir, read XML into memory and extract hyperlinks
     */

    cleaner = new TempFileManager();

    File packedFile = new File(fileLocation);
    this.fileName = new String(packedFile.getName());
    // Example: deck.pptx gives deck, so files go to tmpdir/deck. A name shorter than five
    // characters throws here.
    String rootPath = fileName.substring(0,fileName.length()-5); 
    String parPath = System.getProperty("java.io.tmpdir");
    parPath = new File(parPath, rootPath).getPath();

    File unpackDir = new File(parPath);
    // An existing directory is reused, and extracted files overwrite ones with the same name.
    unpackDir.mkdir();
    cleaner.addFile(unpackDir);

    try {
      BufferedOutputStream dest = null;
      FileInputStream fis = new FileInputStream(fileLocation);
      ZipInputStream zis = new ZipInputStream(
                                              new BufferedInputStream(fis));
      ZipEntry entry;
      while((entry = zis.getNextEntry()) != null) {
        System.out.println("Extracting: " +entry);
        System.out.println("METHOD: "+entry.getMethod());
        // Entries whose canonical path would fall outside the unpack directory, such as one
        // starting with ../, are not written.
        if (!isWithinFolder(unpackDir, entry.getName())) {
          continue;
        }
        // create the parent directories of this entry
        int i=0;
        int j=0;
        // Creates each parent directory in turn. For ppt/slides/slide1.xml it makes parPath/ppt,
        // then parPath/ppt/slides, and stops when no slash is left.
        j = entry.toString().indexOf('/');
        String path = parPath;
        while (j != -1) {
          path = path+File.separator+entry.toString().substring(i,j);
          i = j+1;
          File mkfolde = new File(path);
          mkfolde.mkdir();
          j = entry.toString().indexOf('/',i);
        }

        int count;
        byte data[] = new byte[bufferSize];
        // write de file
        FileOutputStream fos = new FileOutputStream(parPath+File.separator+entry.getName());
        dest = new BufferedOutputStream(fos,
                                        bufferSize);
        while ((count = zis.read(data, 0, bufferSize)) != -1) {
          dest.write(data, 0, count);
        }
        dest.flush();
        dest.close();

      }
      zis.close();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    // Slides are scanned last, so when one URL appears in a master, a layout and a slide, the
    // slide's flag is the one kept.
    collectTargets(parPath+"/ppt/slideMasters", "xml", "_rels", "rels");
    collectTargets(parPath+"/ppt/slideLayouts","xml", "_rels", "rels");
    collectTargets(parPath+"/ppt/slides", "xml" , "_rels", "rels");

  }

  private static boolean isWithinFolder(File base, String name) throws IOException {
    // The trailing separator stops a sibling such as deck2 from matching base deck, and makes the
    // base itself fail.
    String basePath = base.getCanonicalPath() + File.separator;
    String targetPath = new File(base, name).getCanonicalPath();
    return targetPath.startsWith(basePath);
  }

  private void collectTargets(String folder, String extension, String folder1, String extension1){
    
    Hashtable specialHashtable = new Hashtable();
    String slidemastersPath = folder;
    String xmlExtension = extension;
    // ExtensionFileFilter keeps regular files whose names end in xml. Each is paired with
    // folder/_rels/<name>.rels.
    File[] slidesArray = new File(slidemastersPath).listFiles(new ExtensionFileFilter(this, xmlExtension));
    if (slidesArray.length>0) {
      for (File iterateSlide: slidesArray) {
        boolean hlinkClickFound = false;
        File slideRelFile = new File(folder+File.separator+folder1+File.separator+iterateSlide.getName()+"."+extension1);
        if (slideRelFile!=null) {
          try {
            FileReader fr = new FileReader(slideRelFile);
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            String XMLdoc = "";
            // Lines are joined without separators, so the index arithmetic below works on one
            // string.
            while ((line=br.readLine())!=null){
              XMLdoc += line;
            }
            int i=0;
            int j=0;
            do {
              // For each rId, the digits after rId up to the next quote are the number, and the
              // text after the next Target=" up to its quote is the target. For Id="rId2" ...
              // Target="slide2.xml" it stores 2 to slide2.xml, and the search resumes after that
              // quote.
              i = XMLdoc.indexOf("rId", j);
              if (i!=-1) {
                hlinkClickFound = true;
                i=i+3;
                int rID = Integer.parseInt(XMLdoc.substring(i,XMLdoc.indexOf("\"",i+1)));
                int k = XMLdoc.indexOf("Target=",j)+8;
                int l = XMLdoc.indexOf("\"",k);
                String targetName = XMLdoc.substring(k,l);
                System.out.println("rID"+rID+"="+ targetName);
                specialHashtable.put(new Integer(rID), targetName);
                j=l+1;
              }
            } while (i!=-1);
          }
          catch(FileNotFoundException e) {
            e.printStackTrace();
          }
          catch(IOException e) {
            e.printStackTrace();
          }
          //open that slide
          if (hlinkClickFound) {
            try {
              File aSlide = iterateSlide;
              FileReader fr = new FileReader(aSlide);
              BufferedReader br = new BufferedReader(fr);
              String XMLdoc = "";
              String line = "";
              while ((line=br.readLine())!=null){
                XMLdoc += line;
              }
              int i=0;
              int j=0;
              int k=0;
              int l=0;
              do {
                i = XMLdoc.indexOf("hlinkClick", j);
                if (i!=-1) {
                  // r:id= counts only if it falls inside this tag, before the next >.
                  j = XMLdoc.indexOf("r:id=", i);
                  // The end tag of a link with content, such as a sound, holds no r:id of its own.
                  if ((j == -1) || (j > XMLdoc.indexOf(">", i))) {
                    j=i+1;
                    continue;
                  }
                  // Skips the 9 characters of r:id="rId, so for r:id="rId4" the number read is 4.
                  j=j+9;
                  k= XMLdoc.indexOf("\"",j);
                  int rID;
                  try {
                    rID = Integer.parseInt(XMLdoc.substring(j,k));
                  }
                  catch (NumberFormatException e) {
                    // an action link (r:id="", e.g. to the next slide) has no relationship
                    j=i+1;
                    continue;
                  }
                  String urlName = (String) specialHashtable.get(new Integer(rID));
                  // urls keeps each URL once, while newWindowMap takes the flag from the last tag
                  // seen for it.
                  if (!urls.contains(urlName))
                    urls.add(urlName);
                  k = XMLdoc.indexOf(">", i);
                  l=XMLdoc.indexOf("tgtFrame=", i);
                  // tgtFrame= counts only if it comes before the tag's >. l+10 skips tgtFrame=" to
                  // reach the value.
                  if ((l<k) && (l !=-1)) {
                    String tgtValue = XMLdoc.substring(l+10,XMLdoc.indexOf("\"", l+10));
                    System.out.println("url:"+urlName+" and tgtFrame="+tgtValue);
                    // "_self" maps to false; "_blank" and any other frame name map to true.
                    if (tgtValue.equals("_self")) {
                      newWindowMap.put(urlName, new Boolean(false));
                    }
                    else {
                      newWindowMap.put(urlName,new Boolean(true));
                    }
                  }
                  else {
                    // A link with no tgtFrame counts as opening a new window.
                    newWindowMap.put(urlName, new Boolean(true));
                    System.out.println("url:"+urlName+" Default Action");
                  }
                  // Resumes the search just after this hlinkClick.
                  j=i+1;
                }
              }while (i!=-1);
            }
            catch(FileNotFoundException e) {
              e.printStackTrace();
            }
            catch(IOException e) {
              e.printStackTrace();
            }


          }

        }
      }
    }
    
    
    
  }

  public final Hashtable getNewWindowTargets() {
    return newWindowMap;
  }

  public final ArrayList getHyperlinkTargets() {
    return urls;
  }


  public final void setNewWindowTargets(Hashtable hashtable) {
    newWindowMap = hashtable;
  }


  public final void close() {
    // Starts the cleaner that was given the unpack directory in the constructor. save reads that
    // directory, so it belongs before close.
    cleaner.start();
  }


  public final void save(String saveLocation) {
    // Derives the same directory as the constructor from fileName.
    String rootPath = fileName.substring(0,fileName.length()-5); 
    String parPath = System.getProperty("java.io.tmpdir");
    parPath = new File(parPath, rootPath).getPath();
    
    
    // Same folder order as the constructor. Every slide file scanned is rewritten in place before
    // the directory is zipped.
    processRelations(parPath+"/ppt/slideMasters", "xml", "_rels", "rels");
    processRelations(parPath+"/ppt/slideLayouts","xml", "_rels", "rels");
    processRelations(parPath+"/ppt/slides", "xml" , "_rels", "rels");
    if (modified == true) {
      FileOutputStream dest;
      try {
        dest = new FileOutputStream(saveLocation);
        
        CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
        ZipOutputStream out = new ZipOutputStream(new 
          BufferedOutputStream(checksum));
      out.setMethod(ZipOutputStream.DEFLATED);
      
      //zip a directory
    addDirectory(new File(parPath), out,parPath);
    
    out.flush();
      out.close();
      }
      catch (Exception e) {
        // Failures reach the caller wrapped in RuntimeException.
        throw new RuntimeException(e);
      }
      
    }
  }
  
/**
 * Recurses into subdirectories and adds only files, so empty directories get no entry. Example:
 * with root /tmp/deck, /tmp/deck/ppt/slides/slide1.xml becomes the entry ppt/slides/slide1.xml,
 * with / separators on any platform.
 */
private void addDirectory(File dir, ZipOutputStream out, String rootPathModuleName) throws IOException {
    //List contents
    int count;
    byte data[] = new byte[bufferSize];
    File[] fileList = dir.listFiles();
        
//    for each dir entry
    for (int i =0; i< fileList.length; i++){

//    if is directory, recurse
      if (fileList[i].isDirectory())
        addDirectory(fileList[i],out,rootPathModuleName);
      else {
      System.out.println("Adding: "+ fileList[i]);
  //    then read entry into stream
  
        FileInputStream fis = new FileInputStream(fileList[i]);
        BufferedInputStream origin = new BufferedInputStream(fis, bufferSize);
  //    then create entry in output
        out.putNextEntry(new ZipEntry(fileList[i].getPath().substring(rootPathModuleName.length()+1).replace(File.separatorChar, '/')));
        
  //    write stream into out
         while((count = origin.read(data, 0, bufferSize)) != -1) {
            // The bytes go to the entry opened just above; the next putNextEntry closes it.
            out.write(data, 0, count);
         }
         origin.close();
         
      }
    
    } //for each dir entry
    
    
  }

  /**
   * Runs the same rels and hlinkClick scan as collectTargets. It makes each tag's tgtFrame match
   * newWindowMap and writes every scanned slide back as UTF-8, even when nothing changed.
   */
  private void processRelations(String folder, String extension, String folder1, String extension1) {
    
    Hashtable specialHashtable = new Hashtable();
    String slidemastersPath = folder;
    String xmlExtension = extension;
    File[] slidesArray = new File(slidemastersPath).listFiles(new ExtensionFileFilter(this, xmlExtension));
    System.out.println("array length="+slidesArray.length);
    if (slidesArray.length>0) {
      for (File iterateSlide: slidesArray) {
        File slideRelFile = new File(folder+File.separator+folder1+File.separator+iterateSlide.getName()+"."+extension1);
        if (iterateSlide!=null) {
          try {
            FileReader fr = new FileReader(slideRelFile);
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            String XMLdoc = "";
            while ((line=br.readLine())!=null){
              XMLdoc += line;
            }
            int i=0;
            int j=0;
            do {
              i = XMLdoc.indexOf("rId", j);
              if (i!=-1) {
                i=i+3;
                int rID = Integer.parseInt(XMLdoc.substring(i,XMLdoc.indexOf("\"",i+1)));
                int k = XMLdoc.indexOf("Target=",j)+8;
                int l = XMLdoc.indexOf("\"",k);
                String targetName = XMLdoc.substring(k,l);
                System.out.println("rID"+rID+"="+ targetName);
                specialHashtable.put(new Integer(rID), targetName);
                j=l+1;
              }
            } while (i!=-1);
            fr.close();
          }
          catch(FileNotFoundException e) {
            e.printStackTrace();
          }
          catch(IOException e) {
            e.printStackTrace();
          }
          //open that slide
         
            try {
              File aSlide = iterateSlide;
              // Read as UTF-8 here and written back as UTF-8 below.
              InputStreamReader fr = new InputStreamReader(new FileInputStream(aSlide), "UTF-8");
              BufferedReader br = new BufferedReader(fr);
              String XMLdoc = "";
              String line = br.readLine();
              // the first line keeps its line break
              XMLdoc += line+'\015'+'\012';
              while ((line=br.readLine())!=null){
                XMLdoc += line;
              }
              int i=0;
              int j=0;
              int k=0;
              int l=0;
              do {
                i = XMLdoc.indexOf("hlinkClick", j);
                if (i!=-1) {
                  j = XMLdoc.indexOf("r:id=", i);
                  // The end tag of a link with content, such as a sound, holds no r:id of its own.
                  if ((j == -1) || (j > XMLdoc.indexOf(">", i))) {
                    j=i+1;
                    continue;
                  }
                  j=j+9;
                  k= XMLdoc.indexOf("\"",j);
                  int rID;
                  try {
                    rID = Integer.parseInt(XMLdoc.substring(j,k));
                  }
                  catch (NumberFormatException e) {
                    j=i+1;
                    continue;
                  }
                  String urlName = (String) specialHashtable.get(new Integer(rID));
                  k = XMLdoc.indexOf(">", i);
                  l=XMLdoc.indexOf("tgtFrame=",i);
                  // A true flag means any tgtFrame in this tag is removed, so the link falls back
                  // to opening a new window.
                  if (( (Boolean) newWindowMap.get(urlName)).booleanValue() == true) {
                    if ((l<k) && (l !=-1)) {
                      String tgtValue = XMLdoc.substring(l+10,XMLdoc.indexOf("\"", l+10));
                      // Cuts from the space before tgtFrame to its closing quote. For
                      // tgtFrame="_blank" that is 1 + 10 + 6 + 1 = 18 characters.
                      String temp = XMLdoc.substring(0,l-1);
                      String temp2 = XMLdoc.substring(l+10+tgtValue.length()+1);
                      XMLdoc = temp+temp2;
                      i = i- tgtValue.length()-10;
                      modified = true;
                    }
                  }
                  else {
                    if ((l<k) && (l !=-1)) {
                      String tgtValue = XMLdoc.substring(l+10,XMLdoc.indexOf("\"", l+10));
                      // A false flag turns a tgtFrame with any other value into _self, keeping the
                      // text from its closing quote on.
                      if (!tgtValue.equals("_self")) {
                           String temp = XMLdoc.substring(0,l);
                           String temp2 = XMLdoc.substring(XMLdoc.indexOf("\"", l+10));
                           XMLdoc = temp+"tgtFrame=\"_self"+temp2;
                           i = i-16;
                           modified = true;
                      }
                    }
                    else {
                      // Inserts the attribute before the '/' of a self-closing tag, else before '>'.
                      int tagEnd = XMLdoc.charAt(k-1) == '/' ? k-1 : k;
                      // Example: <a:hlinkClick r:id="rId2"/> becomes <a:hlinkClick r:id="rId2"
                      // tgtFrame="_self"/>.
                      String temp = XMLdoc.substring(0,tagEnd);
                      String temp2 = XMLdoc.substring(tagEnd);
                      XMLdoc = temp+" tgtFrame=\"_self\""+temp2;
                      // Moves the scan to the tag's end so the search resumes after it.
                      i=k;
                      modified = true;
                    }
                  }
                  j=i+1;
                }
              }while (i!=-1);
              br.close();
              fr.close();
              // The file is deleted and written again with the edited text.
              aSlide.delete();
              OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(aSlide), "UTF-8");
              BufferedWriter bw = new BufferedWriter(fw);
              bw.write(XMLdoc);     
              bw.close();
              fw.close();  
            }
            catch(FileNotFoundException e) {
              // Errors are printed and the next slide is processed.
              e.printStackTrace();
            }
            catch(IOException e) {
              e.printStackTrace();
            }


        
      }
    }
    
    
  }

    
}
}
