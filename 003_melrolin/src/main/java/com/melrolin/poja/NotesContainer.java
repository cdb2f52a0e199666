/*
 * Reads a notes record. After its children are parsed, it links itself to its slide through the id
 * in its SlideAtom child. If bullet lists were collected, their text goes to the document renderer
 * under that slide's index. Lists arrive through sort, which orders each one before keeping it,
 * and toText joins them. getTitle returns the text of the first visible shape container whose text
 * is non-null.
 */
package com.melrolin.poja;

import java.util.ArrayList;
import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.txtout.BulletText;
import com.melrolin.poja.txtout.QuickSort;
import com.melrolin.poja.txtout.Sortable;

public class NotesContainer extends ParentRecord implements Sortable {


	/**
	 * Created on the first sort call. While it is null, toText returns null and nothing is
	 * rendered.
	 */
	ArrayList bulletLists;

	@Override
	public final void sort(ArrayList array)
	{
		if (bulletLists == null) bulletLists = new ArrayList(2);
		// Sorts the whole list in place and then keeps that same list object.
		QuickSort.sort(array, 0, array.size()-1, true);
		bulletLists.add(array);
	}



	public final String toText()
	{
		if (bulletLists == null) return null;
		StringBuffer sb = new StringBuffer();


		int size = bulletLists.size();
		for (int i =0; i < size; i++)
		{
			ArrayList bulletList = (ArrayList) bulletLists.get(i);
			if (bulletList != null)
			{
				if (bulletList.size() >0)
				{

					// Each non-empty list gets its own tag carrying the slide index, so two lists
					// produce two tags.
					sb.append("<i4b" + bulletStyleIndex() + ">") ;


					int listSize = bulletList.size();
					for (int j =0; j < listSize; j ++)
					{
						BulletText bt = (BulletText) bulletList.get(j);
						if (bt != null && bt.getText() != null)
						{
							sb.append(bt.getText());
						}
					}
				}
			}
		}
		// The line break is added once after all lists, even when every list is empty.
		sb.append("\r\n");
		return sb.toString();


	}

	/**
	 * Uses the first SlideAtom child. Without one it returns 0, so such notes map to index 0.
	 */
	private int bulletStyleIndex()
	{
		int idx = 0;
		boolean foundSlide = false;
		for (Enumeration e = children(); !foundSlide && e.hasMoreElements();)
		{
			RecordNode node = (RecordNode) e.nextElement();
			if (node instanceof SlideAtom)
			{
				int slideId = ((SlideAtom)node).getSlideId();
				idx = ((DocumentContainer)getDocument()).getSlideIndex(slideId);
				foundSlide = true;
			}
		}
		return idx;
	}


	@Override
	public final int readBody(ChainedInputStream in)
	{
		// Children are read first, because attachToSlide and toText both depend on them.
		int result = super.readBody(in);

		attachToSlide();

		String text = toText();
		if (text != null)
		{
			((DocumentContainer)getDocument())
					.getRenderer()
				.addSortedItem(bulletStyleIndex(), text);
		}


		return result;
	}

	private void attachToSlide()
	{
		boolean foundSlide = false;
		for (Enumeration e = children(); !foundSlide && e.hasMoreElements();)
		{
			RecordNode node = (RecordNode) e.nextElement();
			if (node instanceof SlideAtom)
			{
				int slideId = ((SlideAtom)node).getSlideId();
				DocumentContainer presentationToImpBridge = (DocumentContainer)getDocument();
				int slideIndex = presentationToImpBridge.getSlideIndex(slideId);
				// When no slide record matches the index, nothing is linked, but the search still
				// stops.
				Slide slide = presentationToImpBridge.findSlideRecord(slideIndex);
				if (slide != null)
				{
					slide.setNotesContainer(this);
				}
				foundSlide = true;
			}

		}

	}

	@Override
	public final void write()
	{
		// Writing a notes container produces no output.
		return;

	}


	public final String getTitle()
	{
		String s = null;
		ShapeGroup shapeGroup = findShapeGroup()	;
		if (shapeGroup != null)
		{
			for (Enumeration e = shapeGroup.children(); s==null && e.hasMoreElements(); )
			{
				RecordNode node = (RecordNode) e.nextElement();
				if (node.isInstanceOf(ShapeContainer.class))
				{
					ShapeContainer shapeContainer = (ShapeContainer) node;
					if (shapeContainer.isVisible())
					{
						s = shapeContainer.getText();
					}
				}

			}
		}

		return s;
	}

	/**
	@return the ShapeGroup below the DrawingRecord and DrawingContainer children,
	or null if one of them is missing.
	*/
	private ShapeGroup findShapeGroup()
	{

		ShapeGroup group = null;
		// Each level is searched with findChild(class, 1), and a missing level makes the result
		// null.
		DrawingRecord stub = (DrawingRecord) findChild(DrawingRecord.class, 1);

		if (stub != null)
		{
			DrawingContainer content = (DrawingContainer) stub.findChild(DrawingContainer.class, 1);
			if (content != null)
			{

				group =  (ShapeGroup) content.findChild(ShapeGroup.class, 1);
			}
		}


		return group;

	}


}
