/*
 * Registers itself with the document after its children are read. Title or body text is taken from
 * StringAtom children, chosen by the placeholder type. Only type 2 yields text; types 0, 1 and
 * unknown types give an empty string.
 */
package com.melrolin.poja;

import javax.swing.tree.TreeNode;

import com.melrolin.misc.ChainedInputStream;

public class PlaceholderContainer extends ParentRecord
{



	@Override
	public final int readBody(ChainedInputStream in)
	{
		// The document is given the container only after super.readBody has read its children.
		int result =  super.readBody(in);
		((DocumentContainer)getDocument()).addPlaceholder(this);
		return result;
	}


	private final int findPlaceholderType()
	{
		int type = -1;

		// Children are scanned from last to first, so the last PlaceholderAtom decides the type.
		// -1 means none was found.
		for (int i = getChildCount() -1; i >= 0; i--)
		{
			TreeNode child = getChildAt(i);
			if (child instanceof PlaceholderAtom)
			{
				type = ((PlaceholderAtom)child).getType();
				break;
			}
		}
		return type;
	}

	final String getTitleText()
	{
		int placeholderType = findPlaceholderType();
		String result = "";

		switch(placeholderType)
		{

			case 0:
				break;
			case 1:
				break;
			case 2:
				// The last StringAtom with text type 1 is taken as the title.
				for (int i = getChildCount() -1; i >= 0; i--)
				{
					TreeNode child = getChildAt(i);
					if (child instanceof StringAtom)
					{
						if (((StringAtom)child).getTextType() == 1)
						{
							result = ((StringAtom)child).getText();
							break;
						}
					}
				}
				break;

		}

		// The result is empty when no StringAtom has text type 1.
		return result;

	}

	final String getBodyText()
	{
		int placeholderType = findPlaceholderType();
		String result = "";

		switch(placeholderType)
		{

			case 0:
				break;
			case 1:
				break;
			case 2:
				// The last StringAtom with text type 0 is taken as the body.
				for (int i = getChildCount() -1; i >= 0; i--)
				{
					TreeNode child = getChildAt(i);
					if (child instanceof StringAtom)
					{
						if (((StringAtom)child).getTextType() == 0)
						{
							result = ((StringAtom)child).getText();
							break;
						}
					}
				}
				break;

		}

		return result;

	}




}
