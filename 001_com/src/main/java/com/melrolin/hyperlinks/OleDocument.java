/*
 * Opens an OLE2 compound file with POI and keeps input streams on its document summary, summary,
 * PowerPoint document, current user and pictures entries, for subclasses to read and copy. open
 * must run before anything uses the streams. A missing file makes open return early and leaves
 * every stream null. close closes the streams that are set, nulls them, and drops the file system.
 */
package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public abstract class OleDocument  extends HyperlinkCloseable
	implements DocumentSource {
	
	/**
	 * Set by open and read by subclasses. Each stream field stays null if open stopped before
	 * reaching it.
	 */
	POIFSFileSystem fileSystem;
	DocumentInputStream pptStream;
	DocumentInputStream currentUserStream;
	DocumentInputStream summaryInfoStream;
    DocumentInputStream picturesStream;
    DocumentInputStream docSummaryStream;
    
    
	public final void open(String fileLocation) {
		try {
			File inputFile = new File(fileLocation);
			if (!inputFile.exists()) {
				System.out.println("File: "+fileLocation+" dose not exist.");
				return;
			}
			fileSystem = new POIFSFileSystem(new FileInputStream(inputFile));
			// Entries are opened in this order. If a step throws FileNotFoundException, the
			// streams opened before it stay set and the rest stay null.
			docSummaryStream = fileSystem.createDocumentInputStream("\005DocumentSummaryInformation");
			summaryInfoStream = fileSystem.createDocumentInputStream("\005SummaryInformation");
			pptStream = fileSystem.createDocumentInputStream("PowerPoint Document");
			currentUserStream = fileSystem.createDocumentInputStream("Current User");
			picturesStream = fileSystem.createDocumentInputStream("Pictures");
             
		}
		catch (FileNotFoundException fe) {
			System.out.println(fe.getMessage());
		}
		catch (IOException ex) {
			// Other I/O errors reach the caller as they are, although open declares no checked
			// exception.
			throw rethrow(ex);
		}
		
	}
	
	
	@Override
	public void close() {
        try{
        	// Each stream is nulled after closing, so a second close skips it.
        	if (currentUserStream!= null){
        		this.currentUserStream.close();
        		currentUserStream = null;
        	}
        		
        	if (docSummaryStream!= null){
        		this.docSummaryStream.close();
        		docSummaryStream = null;
        	}
        	if (summaryInfoStream != null){
        		this.summaryInfoStream.close();
        		summaryInfoStream = null;
        	}
        	if (picturesStream != null){
        		this.picturesStream.close();
        		picturesStream = null;
        	}
        	fileSystem = null;
        }
        catch(Exception e){
        	// failures while closing are ignored
        }
	}


	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original exception object is thrown
		// unchanged. The return type only lets callers write throw rethrow(ex) so the compiler
		// sees the method end.
		throw (T) thrown;
	}
    
}
