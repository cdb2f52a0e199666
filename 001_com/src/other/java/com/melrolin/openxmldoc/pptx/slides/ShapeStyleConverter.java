/*
 * Turns a DrawingML shape style into a ShapeStyle element by reading its font, line and fill
 * references. Each reference fills its own ElementNode: the font reference's index becomes the
 * node's label, while the line and fill indexes are stored as int indexes. For each reference, a
 * scheme colour reader is used when a scheme colour is present and an sRGB colour reader
 * otherwise, and the result is attached only if it is a ColorElement. The three nodes are then set
 * on the ShapeStyle. The effect reference is fetched, but its value is not used.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.Converter;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.ElementNode;
import com.melrolin.poja.generalelmts.PropertyElement;
import com.melrolin.poja.generalelmts.ShapeStyle;

import org.openxmlformats.schemas.drawingml.x2006.main.CTFontReference;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;

public class ShapeStyleConverter implements Converter {
    
    /**
     * Source bean for build(); it may be null, in which case no node is read from it.
     */
    private CTShapeStyle shapeStyle = null;
    
    public ShapeStyleConverter(CTShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
    }
    
    /**
     * Returns a ShapeStyle in every case; when the wrapped style is null, nothing is set on it and
     * an empty ShapeStyle comes back.
     */
    public final PropertyElement build() {
        Converter builder = null;
        PropertyElement pojaElement = null;
        
        ShapeStyle shapeStyleElement = new ShapeStyle();
        
        if (this.shapeStyle != null) {
            // All three nodes are created before any reference is checked, so the setters at the
            // end get a non-null node even when a reference is absent.
            ElementNode fontStyle = new ElementNode();
            ElementNode fillStyle = new ElementNode();
            ElementNode lineStyle = new ElementNode();
            
            // Do the fontRef...
            CTFontReference fontRef = this.shapeStyle.getFontRef();
            if (fontRef != null) {
                CTSchemeColor schemeColor = fontRef.getSchemeClr();
                CTSRgbColor rgbColor = fontRef.getSrgbClr();
                
                // Set the label (which isn't the label, but it will work for this)...
                fontStyle.setLabel(fontRef.getIdx().toString());
                
                // A scheme colour wins over an sRGB colour when both are present; when neither is
                // present, no new reader is chosen here.
                if (schemeColor != null)
                    builder = new SchemeColorReader(schemeColor);
                else if (rgbColor != null)
                    builder = new SRgbColorReader(rgbColor);
                
                if (builder != null) {
                    pojaElement = (PropertyElement)builder.build();
                    // Built results that are not ColorElement instances are dropped, so the font
                    // node keeps no colour.
                    if (pojaElement instanceof ColorElement) 
                        fontStyle.setColorElement((ColorElement)pojaElement);
                }
            }
            
            // Do the lnRef...
            CTStyleMatrixReference lnRef = this.shapeStyle.getLnRef();
            // The line index is a long in the bean and is narrowed to int when stored on the node.
            if (lnRef != null) {
                CTSchemeColor schemeColor = lnRef.getSchemeClr();
                CTSRgbColor rgbColor = lnRef.getSrgbClr();
                
                // Set the index...
                lineStyle.setIndex((int)lnRef.getIdx());
                
                if (schemeColor != null)
                    builder = new SchemeColorReader(schemeColor);
                else if (rgbColor != null)
                    builder = new SRgbColorReader(rgbColor);
                
                if (builder != null) {
                    pojaElement = (PropertyElement)builder.build();
                    if (pojaElement instanceof ColorElement)
                        lineStyle.setColorElement((ColorElement)pojaElement);
                }
            }
            
            // Do the fillRef...
            CTStyleMatrixReference fillRef = this.shapeStyle.getFillRef();
            // Handled the same way as the line reference: the index is narrowed to int, and a
            // scheme colour is preferred over an sRGB colour.
            if (fillRef != null) {
                CTSchemeColor schemeColor = fillRef.getSchemeClr();
                CTSRgbColor rgbColor = fillRef.getSrgbClr();
                
                // Set the index...
                fillStyle.setIndex((int)fillRef.getIdx());
                
                if (schemeColor != null)
                    builder = new SchemeColorReader(schemeColor);
                else if (rgbColor != null)
                    builder = new SRgbColorReader(rgbColor);
                
                if (builder != null) {
                    pojaElement = (PropertyElement)builder.build();
                    if (pojaElement instanceof ColorElement)
                        fillStyle.setColorElement((ColorElement)pojaElement);
                }
            }
            
            // The effectRef is fetched but not read yet.
            this.shapeStyle.getEffectRef();
            
            // Finish setting the shape style...
            shapeStyleElement.setFill(fillStyle);
            shapeStyleElement.setEffect(fontStyle);
            shapeStyleElement.setLine(lineStyle);
        }
        
        return shapeStyleElement;
    }

}
