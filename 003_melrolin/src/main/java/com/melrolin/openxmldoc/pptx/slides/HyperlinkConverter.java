package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.Hyperlink;
import com.melrolin.poja.generalelmts.Renderable;

import org.openxmlformats.schemas.drawingml.x2006.main.CTEmbeddedWAVAudioFile;
import org.openxmlformats.schemas.drawingml.x2006.main.CTHyperlink;

/**
 * <b>Class name: HyperlinkConverter</b> 
 *
 */
public class HyperlinkConverter implements com.melrolin.openxmldoc.ContentSource {

	private CTHyperlink hyperlink;
	
	/**
     * Constructs HyperlinkConverter with CTHyperlink as an Source 
     * @param hlink given CTHyperlink as an Source 
     */
	public HyperlinkConverter(CTHyperlink hlink) {
		hyperlink = hlink;
	}

	
	/**
	 * Converts hyperlink to Renderable Node Implementation in Poja Engine of CTHyperlink hyperlink
	 * @return correspondent Renderable Node Implementation in Poja of CTHyperlink hyperlink 
	 */
	@Override
	public final Renderable getContent() {
		Hyperlink retLink = new Hyperlink();
		// Action, highlight flag and id are copied as they are, so a missing attribute passes
		// through unchanged.
		retLink.setActionUrl(hyperlink.getAction());
		retLink.setPressed(hyperlink.getHighlightClick());
		retLink.setTarget(hyperlink.getId());
		
		CTEmbeddedWAVAudioFile snd = hyperlink.getSnd();
		
		// The sound is optional; without it the sound embed is left unset.
		if ( snd != null )
		{
			retLink.setSoundPath( snd.getEmbed() );
		}
		
		return retLink;
	}
}
