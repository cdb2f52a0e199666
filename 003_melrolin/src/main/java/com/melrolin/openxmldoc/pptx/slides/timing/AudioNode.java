/*
 * Wraps an audio media node and turns it into a TextGroup. Visibility comes from the narration
 * flag, the finished state from show-when-stopped, the text from the sound target's embed
 * reference and the element id from the shape target. One item is added per end-condition event.
 * appendAudioNodes in TimeNodeContainer adds the result to its group and checks getFinished on it.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.anim.TextGroup;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonMediaNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeCondition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeTargetElement;

public class AudioNode implements ContentSource {
	private CTTLMediaNodeAudio audioNode;
	public AudioNode(CTTLMediaNodeAudio node){
		this.audioNode = node;
	}
	
	@Override
	public final Renderable getContent() {
		TextGroup tg = new TextGroup();
		tg.setVisible(this.audioNode.getIsNarration());
		CTTLCommonMediaNodeData cmn = this.audioNode.getCMediaNode();
		// Without common media data, only the visibility is set.
		if (cmn != null){
			tg.setFinished(cmn.getShowWhenStopped());
			CTTLTimeTargetElement tte = cmn.getTgtEl();
			if (tte != null){
				if (tte.getSndTgt() != null) {
					tg.setText(cmn.getTgtEl().getSndTgt().getEmbed());
				}
				if (tte.getSpTgt() != null){
					// The shape id is parsed as a decimal int, so a non-numeric id throws
					// NumberFormatException.
					tg.setElementId(Integer.parseInt(tte.getSpTgt().getSpid()));
				}
			}
			CTTLCommonTimeNodeData ctn = cmn.getCTn();
			CTTLTimeConditionList endCond = ctn.getEndCondLst(); 
			CTTLTimeConditionList startCond = ctn.getStCondLst(); 
			
			if (endCond != null){
				CTTLTimeCondition[] conds = endCond.getCondArray();
				if (conds != null){
					// Items are appended in the end-condition list's order, one for each
					// condition.
					for (int i = 0 ; i < conds.length ; i++){
						String condString = conds[i].getEvt().toString();
						tg.appendItem(condString);
					}
				}
			}
		}
		
		
		return tg;
	}

}
