package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.Hyperlink;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;

/**
 * <b>Class name: NonVisualDrawingPropsConverter</b> 
 *
 */
public class NonVisualDrawingPropsConverter implements com.melrolin.openxmldoc.ContentSource {
	private CTNonVisualDrawingProps props;
	
	
	/**
     * Constructs NonVisualDrawingPropsConverter with CTNonVisualDrawingProps as an Source 
     * @param ndp given CTNonVisualDrawingProps  as an Source 
     */
	public NonVisualDrawingPropsConverter(CTNonVisualDrawingProps ndp) {
		props = ndp;
	}

	
	
	/**
	 * Converts props to TreeNode Tree Node Implementation in Poja Engine of CTNonVisualDrawingProps props
	 * as a HyperlinkContainer Object
	 * @return correspondent TreeNode Tree Node Implementation in Poja of CTNonVisualDrawingProps props 
	 */
	@Override
	public final TreeNode getContent() {
		
		// Container for hyperlinks
		HyperlinkContainer hc = new HyperlinkContainer();

		// Click and hover links are converted separately, and each is set only when present.
		if ( props.getHlinkClick() != null )
		{
			CTHyperlink hyperlink = props.getHlinkClick();
			HyperlinkConverter hyperlinkConv = new HyperlinkConverter(hyperlink);		
			hc.setClickLink( (Hyperlink) hyperlinkConv.getContent() );
		}
		
		if ( props.getHlinkHover() != null )
		{	
			CTHyperlink hyperlink = props.getHlinkHover();
			HyperlinkConverter hyperlinkConv = new HyperlinkConverter(hyperlink);		
			hc.setHoverLink( (Hyperlink) hyperlinkConv.getContent() );
		}
		
		// Id, description, hidden flag and name are copied on every call, even when there are no
		// hyperlinks.
		hc.setTimestamp( props.getId() );
		hc.setTooltip( props.getDescr() );		
		hc.setVisible( props.getHidden() );
		
		hc.setLabel( props.getName() );
		
		return hc;
	}
}
