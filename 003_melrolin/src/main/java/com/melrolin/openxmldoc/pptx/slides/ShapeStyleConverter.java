/*
 * Converts a DrawingML shape style into a ShapeStyle that holds three GraphicsProperties, for
 * fill, line and effect. The font, line and fill references each take their color from a scheme
 * color first, or else from an sRGB color, through SchemeColorBuilder or SRgbColorConverter. The
 * effect reference is read but adds nothing. A null style returns a ShapeStyle with none of the
 * three parts set.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.GraphicsProperties;
import com.melrolin.poja.generalelmts.ShapeStyle;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTFontReference;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;

/**
 * The shape style determines the style elements of a shape
 * 
 */
public class ShapeStyleConverter implements ContentSource {
	private CTShapeStyle shapeStyle=null;
/**
 * 
 * @param shapeStyle shape style element
 */
	public ShapeStyleConverter(CTShapeStyle shapeStyle){
		super();
		this.shapeStyle=shapeStyle;
	}
	
/**
 * Builds the effect, fill and line properties of a shape style.
 * 
 */
	@Override
	public final TreeNode getContent(){
		ShapeStyle rc=new ShapeStyle();
		if(shapeStyle!=null){
			GraphicsProperties gpEff=null;
			GraphicsProperties gpFill=null;
			GraphicsProperties gpLine=null;
			
			

			CTFontReference ctFontRef=shapeStyle.getFontRef();
			gpEff=new GraphicsProperties();
			gpFill=new GraphicsProperties();
			gpLine=new GraphicsProperties();

			ContentSource contentSource;
			// The font reference fills the effect properties: its index name becomes the label
			// unless it is "none", compared ignoring case, and its color becomes the effect color.
			if(ctFontRef!=null){
				CTSchemeColor sc=ctFontRef.getSchemeClr();
				CTSRgbColor srgb=ctFontRef.getSrgbClr();
				
				if(!ctFontRef.getIdx().toString().equalsIgnoreCase("none")){
					gpEff.setLabel(ctFontRef.getIdx().toString());
				}
					
					contentSource=null;

					
					// When both colors are present, the scheme color wins; the converted node is
					// kept only if it is a ColorChoice.
					if(sc!=null){
						contentSource=new SchemeColorBuilder(sc);
					}else if(srgb!=null){
						contentSource=new SRgbColorConverter(srgb);	
					}
					
					if(contentSource!=null){
						TreeNode tno=(TreeNode)contentSource.getContent();
						if(tno instanceof ColorChoice){
							gpEff.setColorChoice((ColorChoice)tno);
						}
						
					}
										
			}			
			
			CTStyleMatrixReference ctLnRef=shapeStyle.getLnRef();
			if(ctLnRef!=null){
				CTSchemeColor sc=ctLnRef.getSchemeClr();
				CTSRgbColor srgb=ctLnRef.getSrgbClr();
				// The style-matrix index is cast to int and stored as the line width, so an idx of
				// 2 gives a width of 2.
				gpLine.setLineWidth((int)ctLnRef.getIdx());
					
					contentSource=null;
					
					if(sc!=null){
						contentSource=new SchemeColorBuilder(sc);
					}else if(srgb!=null){
						contentSource=new SRgbColorConverter(srgb);	
					}
					
					if(contentSource!=null){
						TreeNode tno=(TreeNode)contentSource.getContent();
						if(tno instanceof ColorChoice){
							gpLine.setColorChoice((ColorChoice)tno);
						}
					}
					
			}
			
			CTStyleMatrixReference ctFillRef=shapeStyle.getFillRef();
			if(ctFillRef!=null){
				CTSchemeColor sc=ctFillRef.getSchemeClr();
				CTSRgbColor srgb=ctFillRef.getSrgbClr();
				// As with the line reference, the fill index is stored through setLineWidth, here
				// on the fill properties.
				gpFill.setLineWidth((int)ctFillRef.getIdx());
					
					contentSource=null;
					
					if(sc!=null){
						contentSource=new SchemeColorBuilder(sc);
					}else if(srgb!=null){
						contentSource=new SRgbColorConverter(srgb);	
					}
					
					if(contentSource!=null){
						TreeNode tno=(TreeNode)contentSource.getContent();
						if(tno instanceof ColorChoice){
							gpFill.setColorChoice((ColorChoice)tno);
						}
						
					}
					
			}
			
			CTStyleMatrixReference ctEffRef=shapeStyle.getEffectRef();
			if(ctEffRef!=null){
				
			}			
			
			// All three parts are set whenever the style is non-null, even when their reference
			// was absent, so such parts stay empty.
			rc.setFill(gpFill);
			rc.setEffect(gpEff);
			rc.setLine(gpLine);
		}
		
		
		return rc;
	}
}
