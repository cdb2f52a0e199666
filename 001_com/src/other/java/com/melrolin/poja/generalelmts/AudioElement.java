/*
 * Slide element that opens an audio stream and derives a numeric sound id for it. The audio is
 * found through slide properties, either as a linked path or URL or as a name embedded in the
 * presentation. Linked audio other than .wav or .aiff is first converted to a temporary wav by a
 * separate Java process. process and the numeric setters do nothing.
 */
package com.melrolin.poja.generalelmts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import com.melrolin.common.PlatformUtil;
import org.apache.log4j.Logger;

public class AudioElement extends SlideElement2 {
	private static final Logger logger = Logger.getLogger(AudioElement.class);
	
	/**
	 * Both fields hold slide property keys, not audio locations; the locations are read from the
	 * slide when needed.
	 */
	private String linkedSource;
	private String embeddedSource;

    @Override
    public final void process(SlideBuilder slideBuilder) {
	}
	/**
	 * Linked audio is tried before embedded audio. The result is null when neither property has a
	 * value or opening fails, and failures are logged rather than thrown.
	 */
	public final InputStream getAudioStream() {
		InputStream audioStream = null;
		Presentation presentation = (Presentation) findAncestor(Presentation.class);
        Slide slide = (Slide) findAncestor(Slide.class);
        String linked = null;

        if (linkedSource != null)
            linked = slide.getProperty(linkedSource);
        String embedded = null;
        if (embeddedSource != null)
            embedded = slide.getProperty(embeddedSource);
        if ((linked != null) && (!linked.equals(""))) {
        	try {
        		if (linked.endsWith(".wav") || linked.endsWith(".aiff")) {
        			// A value containing "file:", or ":/" after its first character, is opened as
        			// a URL; anything else is read as a local file path.
        			if ((linked.indexOf("file:") >= 0) || (linked.indexOf(":/") > 0)) {
        				URL url = new URL(linked);
        				try {
        					InputStream is = url.openStream();
        					audioStream = new BufferedInputStream(is);
        				} catch (FileNotFoundException e) {
        					logger.warn("Could not find audio: " + url.toString());
        				}        				
        			} else {
        				FileInputStream fis = new FileInputStream(linked);
        				audioStream = new BufferedInputStream(fis);
        			}
        		} else {
        			// other formats are first converted to a temporary wav file
        			File tmpAudio = File.createTempFile("ImpAudio"+ System.currentTimeMillis(),".wav");
        			tmpAudio.deleteOnExit();
        			boolean exported = exportAudio(linked,tmpAudio.getPath());
        			if (exported) {
        				// Storing the temp path back under the same key means a later call finds a
        				// .wav name and opens it directly without exporting again.
        				slide.putTextProperty((String)linkedSource, tmpAudio.getPath());
        				FileInputStream fis = new FileInputStream(tmpAudio.getPath());
        				audioStream = new BufferedInputStream(fis);
        			} else {
        				logger.warn("Unable to export audio: " + linked);
        			}
        		}
        		
        	} catch (IOException e) {
        		logger.warn("Could not add linked audio: " + linked);
        		logger.debug("Exception:", e);
        	}
        } else if ((embedded != null) && (!embedded.equals(""))) {
        	try {
        		audioStream = new BufferedInputStream(presentation.openStream(embedded));
        	} catch (IOException e) {
        		logger.warn("Could not add embedded audio: " + embedded);
        		logger.debug("Exception:", e);
        	}
        }
		return audioStream;
	}
	
	public final void setTimeValue(long value) {
	}
	
	public final void setFlagValue(short value) {
	}
	
	public final void setLongOption(long value) {
	}
	
	public final void setShortOption(short value) {
	}
	
	public final void setLinkedSource(String source) {
		linkedSource = source;
	}
	public final void setEmbeddedSource(String source) {
		embeddedSource = source;
	}
	
	private static void printMessage(String str) {
		System.out.println(str);
	}
	
	// Runs the exporter in a separate JVM; its first output character is the result code ('0' = success).
	private boolean exportAudio(String src, String path) throws IOException {
		String classpath = "";		
        String inSrc = src.replaceAll("file:///","");
        inSrc = inSrc.replaceAll("%20", " ");
		
		String sep = File.separator;
		String javaHome = System.getProperty("java.home") + sep;
		// When the IMP system property is set, class path and home go in as -D options; otherwise
		// this JVM's class path is passed with -cp.
		boolean poja = (System.getProperty("IMP") != null);
		
        String javaCmd = javaHome + "bin" + sep;
        String osName = PlatformUtil.isMacOs() ? "java" : "javaw";
        javaCmd = javaCmd.concat(osName);
        
		boolean exported = false;

        Vector cmdline = new Vector();
        cmdline.add(javaCmd);
        
        if(poja) {
            cmdline.add("-DCLASSPATH=".concat(classpath));
            cmdline.add("-DJAVA_HOME=");
        } else {
            cmdline.add("-cp");
            cmdline.add(System.getProperty("java.class.path"));
        }
        
        cmdline.add("com.melrolin.video.QTSoundModelExporter2");
        cmdline.add("-i");
        cmdline.add(inSrc);
        cmdline.add("-o");
        cmdline.add(path);
        cmdline.add("-s");
        cmdline.add("16");
        cmdline.add("-f");
        cmdline.add("8000");


        String[] cmd = new String[cmdline.size()];
        for (int idx = 0; idx < cmd.length; idx++)
            cmd[idx] = (String) cmdline.elementAt(idx);
        printMessage("About to create new process - AudioExport Command: " + cmdline);
        
        Process p = Runtime.getRuntime().exec(cmd);
        // Only the first character of the process output decides the result; an empty output
        // yields a character other than '0', which counts as failure.
        char rc = (char) p.getInputStream().read();
        if (rc == '0')
            exported = true;
        else {
	        printMessage("Error while exporting audio. Value returned from exporter: " + rc);
	        if (rc == '8')
	            printMessage("NO VALID QT FOUND.");
        }
        return exported;
	}
	
	public final int getSoundId() {
		Slide slide = (Slide) findAncestor(Slide.class);
        Presentation pres = (Presentation) findAncestor(Presentation.class);

        int id = -1;
        String uuid;
        // Embedded ids come first; e.g. the value "media/audio12.wav" gives the text between the
        // last "audio" and the last dot, 12, and a name lacking these parts makes the parse throw.
        if( embeddedSource != null)
        {
	        // embedded audio names carry their id between "audio" and the extension
	        uuid = (String) slide.getProperty(embeddedSource);
	        int dotIndex = uuid.lastIndexOf(".");
	        int index = uuid.lastIndexOf("audio") + "audio".length();
	        id = Integer.parseInt(uuid.substring(index, dotIndex));
        }
        else if( linkedSource != null)
        {
	        uuid = (String) slide.getProperty(linkedSource);
	        
	        HashMap medMap = pres.getMediaMap(); 
	
	        // Linked sources reuse the id already recorded in the presentation's media map, so the
	        // same source on several slides gets one id.
	        if (medMap.containsKey(uuid))
	            return ((Integer) medMap.get(uuid)).intValue();
	        else {
	            // A new id joins slide and element ids; e.g. slide 3 and element 7 give 3007,
	            // which is stored for the next lookup.
	            id = slide.getId() * 1000 + getId();
	            medMap.put(uuid, id);
	            return id;
	        }
        }
        // -1 is returned when neither source key is set.
        return id;
	}

}
