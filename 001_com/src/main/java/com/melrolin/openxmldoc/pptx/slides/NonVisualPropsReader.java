package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.CharFormat;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.drawingml.x2006.main.CTAudioCD;
import org.openxmlformats.schemas.drawingml.x2006.main.CTAudioFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEmbeddedWAVAudioFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTQuickTimeFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTVideoFile;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPlaceholder;

/**
 * 
 * This class returns a character format that represents the 
 * non visual properties of a design element.
 */
public class NonVisualPropsReader implements ContentSource {

	/** Application non visual drawing props*/
	private CTApplicationNonVisualDrawingProps props;
	
	/** Captures audio cd info */
	private CTAudioCD audioCd;

	/** Captures embedded audio file info */
	private CTAudioFile audioFile;
	
	/** Captures a boolean value indicating whether an element represents a digital photo or not*/
	private boolean isPhoto;
	
	/** Captures embedded QuickTime file attributes */
	private CTQuickTimeFile quickTimeFile;
	
	/** Captures boolean value indicating whether an object is user drawn*/
	private boolean userDrawn;
	
	/** Captures embedded video file info*/
	private CTVideoFile videoFile;
	
	/** Captures embedded wave file info*/
	private CTEmbeddedWAVAudioFile wavAudioFile;
	
	/** Captures placeholder info */
	private CTPlaceholder placeholder;
	
	/**
	 * Constructor
	 *
	 * @param props The non visual drawing properties to read.
	 */
	public NonVisualPropsReader(CTApplicationNonVisualDrawingProps props) {
		this.props = props;
	}

	/* (non-Javadoc)
	 * @see com.melrolin.openxmldoc.ContentSource#getContent()
	 */
	public final ParentAware getContent() {
		// The CharFormat fields carry media and placeholder data under their own names. Underline
		// marks audio CD, strike audio file, shadow QuickTime, kerned video, small caps WAV, and
		// auto-fit a placeholder.
		CharFormat format = new CharFormat();
		
        // props must not be null. The fields are overwritten on every call, so getContent can be
        // called again on the same reader.
        audioCd = props.getAudioCd();
        audioFile = props.getAudioFile();
        isPhoto = props.getIsPhoto();
        quickTimeFile = props.getQuickTimeFile();
        userDrawn = props.getUserDrawn();
        videoFile = props.getVideoFile();
        wavAudioFile	= props.getWavAudioFile();
        placeholder = props.getPh();
        
        if (audioCd != null) {
        	// Start time and track go into startOffset and depth. End time and track go into
        	// endOffset and length.
        	format.setStartOffset(audioCd.getSt().getTime());
        	format.setDepth(audioCd.getSt().getTrack());
        	format.setEndOffset(audioCd.getEnd().getTime());
        	format.setLength(audioCd.getEnd().getTrack());
        	format.setUnderline(true);
        }

        if (audioFile != null) {
        	// The link of each media file goes into a different string field, so several media
        	// kinds can be recorded side by side.
        	format.setFontName(audioFile.getLink());
        	format.setStrike(true);
        }
        if (quickTimeFile != null) {
        	format.setColorName(quickTimeFile.getLink());
        	format.setShadow(true);
        }
        if (videoFile != null) {
        	format.setFontStyle(videoFile.getLink());
        	format.setKerned(true);
        }
        if (wavAudioFile != null) {
        	format.setFormat(wavAudioFile.getEmbed());
        	format.cacheValue(wavAudioFile.getBuiltIn());
        	format.setLabel(wavAudioFile.getName());
        	format.setSmallCaps(true);
        }
        if (placeholder!= null) {
        	// idx and type are copied only when set, so baseline and charset keep CharFormat's
        	// values otherwise. orient and sz are read without an isSet check.
        	format.setOverline(placeholder.getHasCustomPrompt());
        	if (placeholder.isSetIdx()) {
        		format.setBaseline(placeholder.getIdx());
        	}
        	format.setLanguage(placeholder.getOrient().toString());
        	if (placeholder.isSetType()) {
        		format.setCharset(placeholder.getType().toString());
        	}
        	format.setTheme(placeholder.getSz().toString());
        	format.setAutoFit(true);
        }
        
        // Both flags are always written, including false.
        format.setBold(isPhoto);
        format.setItalic(userDrawn);

        return format;
	}
    
}
