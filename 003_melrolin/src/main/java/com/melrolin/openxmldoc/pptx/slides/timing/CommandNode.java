/*
 * Turns a command behavior into a PlayAction, after the shared timing values are applied; the
 * command string becomes the action name and the text of the command type becomes its argument.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.PlayAction;
import com.melrolin.openxmldoc.pptx.PresentationPackage;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;

public class CommandNode extends TimingNode
{
	private String command;
	private String commandType;
	
	public CommandNode(CTTLCommandBehavior commandBehavior, PresentationPackage pres, String name)
	{
		super(commandBehavior.getCBhvr(), pres, name);
		
		this.command = commandBehavior.getCmd();
		// The type must be present, since its text is taken without a null check.
		this.commandType = commandBehavior.getType().toString();
	}
	
	@Override
	public final TreeNode getContent()
	{
		PlayAction play = new PlayAction();
    	play.setTargetShapeId(getTargetShapeId());
    	play.setTextStart(getTextStart());
    	play.setTextEnd(getTextEnd());
    	super.applyTo(play);
    	play.setActionName(this.command);
    	play.setArgument(this.commandType);
    	return play;
	}
}
