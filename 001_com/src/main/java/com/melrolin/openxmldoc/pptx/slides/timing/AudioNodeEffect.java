package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.anim.FlagAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonMediaNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeTargetElement;

/**
 * Reads an audio time node into a FlagAnimation: the flag is the narration flag, active the
 * show-when-stopped flag and the text the embedded sound's relationship id (as the v5 reader's
 * AudioNode reads the same node).
 */
public class AudioNodeEffect implements ContentSource
{
	private CTTLMediaNodeAudio audioNode;

	public AudioNodeEffect(CTTLMediaNodeAudio audioNode)
	{
		this.audioNode = audioNode;
	}

	public final FlagAnimation getContent()
	{
		FlagAnimation flag = new FlagAnimation();
		flag.setFlag(audioNode.getIsNarration());
		CTTLCommonMediaNodeData media = audioNode.getCMediaNode();
		// Without common media data, active and text keep their defaults.
		if (media != null)
		{
			flag.setActive(media.getShowWhenStopped());
			CTTLTimeTargetElement target = media.getTgtEl();
			// Only sound targets give a text; any other target kind leaves it unset.
			if (target != null && target.getSndTgt() != null)
			{
				flag.setText(target.getSndTgt().getEmbed());
			}
		}
		return flag;
	}
}
