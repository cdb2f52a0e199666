/*
 * Reads a shape's application non-visual properties and copies its media references and
 * placeholder attributes into a ShapeProperties node. Each kind of media (audio CD, audio file,
 * QuickTime file, video file, embedded WAV) sets its own group of fields plus one boolean flag,
 * and more than one can apply. The private fields are refilled from nvProps on every getContent
 * call, so they hold the last call's values. nvProps must be non-null.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTAudioCD;
import org.openxmlformats.schemas.drawingml.x2006.main.CTAudioFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEmbeddedWAVAudioFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTQuickTimeFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTVideoFile;
import org.openxmlformats.schemas.presentationml.x2006.main.CTApplicationNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPlaceholder;

public class MediaShapeBuilder implements ContentSource 
{

	private CTApplicationNonVisualDrawingProps nvProps = null;

	private boolean isPhoto;

	private boolean userDrawn;

	private CTAudioCD audioCd;

	private CTAudioFile audioFile;

	private CTQuickTimeFile quickTimeFile;

	private CTVideoFile videoFile;

	private CTEmbeddedWAVAudioFile wavAudioFile;

	private CTPlaceholder ph;

	public MediaShapeBuilder(CTApplicationNonVisualDrawingProps nvProps)
	{
		this.nvProps = nvProps;
	}

	@Override
	public final TreeNode getContent() {
		ShapeProperties shapeProperties = new ShapeProperties();

		audioCd = nvProps.getAudioCd();
		audioFile = nvProps.getAudioFile();
		isPhoto = nvProps.getIsPhoto();
		quickTimeFile = nvProps.getQuickTimeFile();  
		userDrawn = nvProps.getUserDrawn();
		videoFile = nvProps.getVideoFile();
		wavAudioFile = nvProps.getWavAudioFile();
		ph = nvProps.getPh();



		// Start time and start track go to the same setter one after the other, as do end time and
		// end track. The final value therefore depends on how those setters handle repeated calls.
		if(audioCd != null){
			shapeProperties.setSize(audioCd.getSt().getTime());
			shapeProperties.setSize(audioCd.getSt().getTrack());
			shapeProperties.setOffset(audioCd.getEnd().getTime());
			shapeProperties.setOffset(audioCd.getEnd().getTrack());
			shapeProperties.setVisible(true);
			
		}
		if(audioFile != null){
			
			// An audio file contributes only its link relationship id, stored as the name, and
			// sets the locked flag.
			shapeProperties.setName(audioFile.getLink());
			shapeProperties.setLocked(true);
		}
		if(quickTimeFile != null){
			shapeProperties.setTitle(quickTimeFile.getLink());
			shapeProperties.setReady(true);
		}
		if(videoFile != null){
			
			shapeProperties.setPath(videoFile.getLink());
			shapeProperties.setLinked(true);
		}
		// The embedded WAV's relationship id, built-in flag and name are copied, and the hidden
		// flag marks that a WAV was present.
		if(wavAudioFile != null){
			shapeProperties.setMimeType(wavAudioFile.getEmbed());
			shapeProperties.setCache(wavAudioFile.getBuiltIn());
			shapeProperties.setSource(wavAudioFile.getName());
			shapeProperties.setHidden(true);
		}
		// hasCustomPrompt, orient and sz are read unconditionally, while idx and type are copied
		// only when explicitly set. The deleted flag records that a placeholder was present.
		if(ph != null){
			shapeProperties.setDirty(ph.getHasCustomPrompt());
			if(ph.isSetIdx()){
				shapeProperties.setTimestamp(ph.getIdx());
			}
			shapeProperties.setLabel(ph.getOrient().toString());
			if(ph.isSetType()){
				shapeProperties.setDescription(ph.getType().toString());
			}
			shapeProperties.setNotes(ph.getSz().toString());
			shapeProperties.setDeleted(true);
		}
		

		// isPhoto and userDrawn are copied whether or not any media or placeholder was found.
		shapeProperties.setCompressed(isPhoto);
		shapeProperties.setEmbedded(userDrawn);

		return shapeProperties;
	}

}
