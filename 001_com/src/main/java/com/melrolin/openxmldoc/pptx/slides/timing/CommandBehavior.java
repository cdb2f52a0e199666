/*
 * Maps a command behaviour onto a PlayFromAnimation that holds the command string and, as its
 * label, the string form of the command type.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.PlayFromAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;

public class CommandBehavior extends TimingBase
{
	private String	cmd;
	private String	type;

	public CommandBehavior(CTTLCommandBehavior commandBhvr, PptxPackage pkg, String xPath)
	{
		super(commandBhvr.getCBhvr(), pkg, xPath);
		cmd = commandBhvr.getCmd();
		// getType is dereferenced unconditionally, so the source must carry a type.
		type = commandBhvr.getType().toString();
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;
		PlayFromAnimation playFromAnimation = new PlayFromAnimation();
		playFromAnimation.setTargetId(this.getTargetId());
		populate(playFromAnimation);
		// The command is copied as given, without checking its text.
		playFromAnimation.setCommand(cmd);
		playFromAnimation.setLabel(type);
		processor = playFromAnimation;

		return processor;
	}
}
