/*
 * Shared base for slide, layout, master and notes builders. It holds the presentation package,
 * part name and showOnSlide flag given at construction. fillSlide, the common last step of every
 * subclass's getContent, sets the visibility flag, reads the shape tree through GroupShapeReader
 * and converts any background through BackgroundBuilder. Subclasses reach the package and part
 * name through getPart and getPartName.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.BackgroundElement;
import com.melrolin.poja.generalelmts.GroupElement;
import com.melrolin.poja.generalelmts.Slide;

import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackground;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackgroundProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTGroupShapeImpl;

public abstract class SlideBase implements ContentSource 
{
	private PresentationPackage presentation = null;
	private String partName = "";
	private boolean showOnSlide = true;

	public SlideBase(PresentationPackage presentation,String partName,boolean showOnSlide)
	{
		this.presentation = presentation;
		this.partName = partName;
		this.showOnSlide = showOnSlide;
	}

	final String getPartName()
	{
		return partName;
	}
    
	public final TreeNode fillSlide(CTCommonSlideData commonSlideData,
			Slide slide)
	{

		slide.setShowOnSlide(showOnSlide);

		// The cast requires the spTree to be the XMLBeans implementation class; GroupShapeReader
		// also receives the package and part name.
		CTGroupShapeImpl shapes = (CTGroupShapeImpl) commonSlideData.getSpTree();
		GroupShapeReader shapeReader = new GroupShapeReader(
				shapes,presentation,partName);

		TreeNode shapeTree;
		try {
			shapeTree = shapeReader.getContent();
		} catch (org.apache.xmlbeans.XmlException e) {
			// XmlException is rethrown unchecked so fillSlide needs no throws clause. Writing
			// "throw" before the call satisfies the compiler, although sneakyThrow itself never
			// returns.
			throw sneakyThrow(e);
		}
		// The cast requires GroupShapeReader to return a GroupElement; otherwise it throws
		// ClassCastException.
		slide.setShapeTree((GroupElement) shapeTree);

		// Both bgPr and bgRef are checked in turn. If both convert, the element from bgRef is set
		// last and replaces the one from bgPr.
		if(commonSlideData.isSetBg())
		{
			BackgroundElement fill; 
			CTBackground bgProps = commonSlideData.getBg();
			CTBackgroundProperties bg = bgProps.getBgPr(); 
			
			
			if(bg != null)
			{

				BackgroundBuilder backgroundBuilder = new BackgroundBuilder(bg);
				TreeNode animationNode = backgroundBuilder.getContent();
				if(animationNode instanceof BackgroundElement){

					fill = (BackgroundElement) animationNode;
					slide.setTextBody(fill);
				}
			}
			CTStyleMatrixReference bgRef = bgProps.getBgRef();

			if(bgRef != null){
				BackgroundBuilder backgroundBuilder = new BackgroundBuilder(bgRef, presentation, this);
				TreeNode animationNode = backgroundBuilder.getContent();
				if(animationNode instanceof BackgroundElement){

					fill = (BackgroundElement) animationNode;
					slide.setTextBody(fill);
				}
			}
		}
		return slide;
	}
	public final PresentationPackage getPart() {
		return this.presentation;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
