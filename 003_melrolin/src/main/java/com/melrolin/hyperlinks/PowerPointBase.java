/*
 * Opens a PowerPoint file as a POIFS file system and keeps input streams for its named entries in
 * fields that subclasses read. open must run before those streams are used, and close releases
 * them and drops the file system. An I/O failure other than a missing entry leaves open as an
 * unchecked exception.
 */
package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * This class is a base class for accessing hyperlink information inside a PowerPoint document
 */
public abstract class PowerPointBase extends HyperlinkCloseable implements DocumentSource {

    POIFSFileSystem fs;
    DocumentInputStream powerPointStream;
    DocumentInputStream currentUserStream;
    DocumentInputStream summaryStream;
    DocumentInputStream picturesStream;
    DocumentInputStream documentSummaryStream;

    public final void open(String fileName){

            File file = new File(fileName);
            // A missing file only prints a message and leaves the stream fields as they were.
            if (!file.exists()) {
                System.out.println("File: " + fileName + " dose not exist.");
                return;
            }
            try {
                fs = new POIFSFileSystem(new FileInputStream(file));
                // The document summary and pictures entries are optional; their absence is
                // ignored.
                try{
                    documentSummaryStream = fs.createDocumentInputStream("\005DocumentSummaryInformation");
                } catch(FileNotFoundException ignored){

                }
                // These three are required: a missing one ends open through the
                // FileNotFoundException handler, and streams opened before it stay set.
                summaryStream = fs.createDocumentInputStream("\005SummaryInformation");
                powerPointStream = fs.createDocumentInputStream("PowerPoint Document");
                currentUserStream = fs.createDocumentInputStream("Current User");
                try{
                    picturesStream = fs.createDocumentInputStream("Pictures");
                } catch(Exception ignored){

                }
            } catch (FileNotFoundException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                // The call always throws, so this throw only satisfies the compiler; the
                // IOException itself propagates, undeclared.
                throw rethrowUnchecked(e);
            }

    }

    @Override
    public void close(){

        try{

            // Each stream is nulled after closing, so a second close call skips it.
            if(currentUserStream != null){
                currentUserStream.close();
                currentUserStream = null;
            }
            if(documentSummaryStream != null){
                documentSummaryStream.close();
                documentSummaryStream = null;
            }
            if(summaryStream != null){
                summaryStream.close();
                summaryStream = null;
            }
            if(picturesStream != null){
                picturesStream.close();
                picturesStream = null;
            }
            fs = null;

        }catch(Exception ignored){
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast passes the
        // original exception through without a throws clause.
        throw (T) thrown;
    }

}
