/*
 * Draws one preset-geometry shape of a slide into a PresentationView, together with its text. A
 * render call first applies the layout, master and lock rules. It then builds a scratch
 * PresetShape from the theme's default styles and merges it, or the matching placeholder of the
 * parent slide, into this shape. Next it works out the line colour and alpha and the fill colour,
 * alpha or paint from the shape's own style, the slide's text body or the theme's fill and line
 * lists. The geometry comes from a custom path sink, a PresetShapeEngine or a built-in ShapeUtil
 * index and goes to builder.addShapeElement; text then goes to builder.addRichTextElement.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ConversionOptions;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.shape.ShapeUtil;
import com.melrolin.poja.shape.ShapeDefinitions;
import com.melrolin.openxmldoc.shapexmlengine.PresetShapeEngine;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.TextStyle;
import com.melrolin.slides.SlideGeometry;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Preset-geometry shape element. Rendering merges theme and placeholder data into this instance,
 * so each render call can change its body, style, text and clonedShape.
 */
public class PresetShape extends AbstractShapeV4 implements ShapeStyleSource {
	/**
	 * Text attached to the shape. setParent(TextShape) links it both ways, and renderCore relinks
	 * it to this after a scratch shape borrows it.
	 */
	private TextShape textShape = null;
	private boolean absolute = false;
	/**
	 * The matching placeholder found on the parent slide during a visible render, or null before
	 * that or when none matches.
	 */
	private PresetShape clonedShape=null;
	/**
	 * renderGated draws nothing unless this is true.
	 */
	private boolean enabled=true;
	/**
	 * When true, renderCore takes its fill source from the slide's, or the master's, text body
	 * instead of from this shape.
	 */
	private boolean hidden;
	private boolean placeholder;
	private ShapeStyle shapeStyle;
    
	/**
	 * Passed as the last argument of every addShapeElement call in renderCore.
	 */
	private TextStyle shadowEffect=null;
    /**
     * Set to the click hyperlink after it is rendered, then passed to addShapeElement as the
     * outline effect argument.
     */
    private TextStyle outlineEffect=null;
    /**
     * Set by setSlide to the parent slide when a visible shape is rendered.
     */
    private Slide slideRef;
	
	/**
	 * A fresh body and style are created here so that getBody() and getShapeStyle() are non-null
	 * when renderCore and copyFrom merge into them.
	 */
	public PresetShape()
	{
		setBody(new ShapeProperties2());
		setShapeStyle(new ShapeStyle());
	}

	/**
	 * Stores the text shape and makes it point back to this one, so both directions stay in step.
	 * A null argument throws at the back link.
	 */
	public final void setParent (TextShape s)
	{
		textShape = s;
		textShape.setParent(this);
	}

	public final TextShape getTextShape()
	{
		return textShape;
	}

	public final void setAbsolute(boolean a)
	{
		absolute = a;
	}

	public final boolean isAbsolute()
	{
		return absolute;
	}

	/**
	 * Get text associated with autoshape
	 */
	public final String getText()
	{
		// Starts as the empty string, so the result is "" rather than null when there are no
		// properties or no charset. findPlaceholder and copyFrom rely on this when they compare
		// strings.
		String retString = "";
		CharFormat cf = getProperties();
		if (cf != null)
		{
			retString = cf.getCharset();
			if (retString == null)
				retString = "";
		}
		return retString;
	}

	/**
	 * This is the id of the text presented in the shape
	 */
	public final long getTextId()
	{
		// Returns -1 when there are no properties. findPlaceholder never matches by id unless the
		// id is greater than 0, so -1 falls back to matching by type.
		long baseline = -1;
		CharFormat cf = getProperties();
		if (cf != null)
			baseline = cf.getBaseline();
		return baseline;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final ArrayList getAdjustments()
	{
		// Null when no shape is attached. The list, or the null, is handed to buildPaths and
		// getTextRect as is.
		ArrayList al = null;
		if (this.getShape() != null)
			al = this.getShape().getGuides();

		return al;
	}
	/**
	 * Builds a paint from the rotation code of jC. A code of -1 or 1 gives null, 0 or 2 builds an
	 * image from jC.getLine(), and every other code, 6 and 7 included, builds a gradient from
	 * jC.getTextFill() tinted by the scheme name of this shape's style fill.
	 */
	private FillPaint createFill(TextStyled jC, PresentationView builder){
		FillPaint newFillPaint=null;
		String color=null;
		// color stays null when the style has no fill reference, and GradientFill then gets a null
		// scheme name.
		if(this.getShapeStyle()!=null&&this.getShapeStyle().getFill()!=null)
			color=this.getShapeStyle().getFill().getPropertiesMain().getSchemeName();
		
		// The owning slide supplies the colour context for gradient fills.
		Slide slide=(Slide)this.findAncestorOfType(Slide.class);
		if(jC.getRotation()!=-1){
			switch(jC.getRotation()){
			case 0:
			case 2:
				newFillPaint = PictureElement.buildImage(builder, jC.getLine(),this);
				break;
			case 1:
				break;
			case 6:
			case 7:
				newFillPaint = GradientFill.toFill(jC.getTextFill(), color, slide);
				break;
			default:
				newFillPaint = GradientFill.toFill(jC.getTextFill(), color, slide);
				break;
			}
		}
        return newFillPaint;
    }
	
	/**
	 * Skips a shape whose getVisible() is true when it sits on a LayoutSlide or a SlideMaster. For
	 * example, a visible shape on a master is not drawn here, while the same shape on an ordinary
	 * slide goes to render(false, builder).
	 */
	@Override
	public final void render(PresentationView builder){
		Slide slide=(Slide)this.findAncestorOfType(Slide.class);
		if((slide instanceof LayoutSlide) && (getVisible()==false) || !(slide instanceof LayoutSlide)){
			if((slide instanceof SlideMaster) && (getVisible()==false) || !(slide instanceof SlideMaster)){
				render(false,builder);
			}
		}
    }
	/**
	 * Full render: creates geometry and draws the whole text (start and end -1) with no
	 * animations.
	 */
	public final void render(boolean ignoreVisibility, PresentationView builder){
		renderGated(true,true,-1,-1, ignoreVisibility, null, builder);
	}
	/**
	 * Partial render for callers that choose whether to create the shape and draw the text, and
	 * pass a text index range and animation options. Visibility is never ignored on this path.
	 */
	public final void renderWithBounds(boolean createShape, boolean drawText, int startIndex, int endIndex, SlideOptions animations[], PresentationView builder){
		renderGated(createShape, drawText, startIndex, endIndex, false, animations, builder);
	}
	// renders only when enabled and not hidden by the layout or master visibility rules
	private void renderGated(boolean createShape, boolean drawText, int startIndex, int endIndex, boolean ignoreVisibility, SlideOptions animations[], PresentationView builder){
		// Besides the visibility rule, a locked shape on a SlideMaster is never drawn. Example: a
		// locked shape whose getVisible() is false is drawn on a normal slide, but not on a
		// master.
		Slide slide=(Slide)this.findAncestorOfType(Slide.class);
		if(enabled && (ignoreVisibility ||(this.getVisible()==false || (slide instanceof LayoutSlide)==false)) &&
				((this.getLocked()==false )||(slide instanceof SlideMaster)==false)){
			renderCore(createShape, drawText, startIndex, endIndex, animations, builder);
		}
	}
	
	/**
	 * Does the actual drawing. It merges theme defaults or placeholder data into this shape and
	 * resolves the line (colour, alpha, width, dash, cap, ends) and the fill (colour, alpha,
	 * paint). It then builds geometry in one of four ways, sends it to the builder unless it is a
	 * ShapeDefinitions, and lastly places and sends the text. Every colour is resolved before
	 * geometry exists, because addShapeElement takes them all at once.
	 */
	private void renderCore(boolean createShape,boolean drawText, int startIndex,int endIndex, SlideOptions animations[],PresentationView builder){
        // Always passed as false to addShapeElement here.
        boolean drawFlag=false;
        // Line state: bq is the width, ab the dash pattern, co the cap flag from getBodyFlag, and
        // newColor and alpha the colour and opacity.
        int bq = 0;
        float ab[] = null;
        int co = 0;
        Color newColor = Color.WHITE;
        float alpha = 0;
        // Fill state: alpha1 is the fill opacity and fillColor the solid colour. newFillPaint is
        // an image or gradient paint, and jC is the element whose fill is read.
        boolean fillEnabled=true;
        float alpha1=1;
        Color fillColor=Color.WHITE;
        FillPaint newFillPaint=null;
        TextStyled jC=null;
        
        ImageElement textProps = null;
        boolean solidFill=false;
        // Arrow defaults, overwritten from dX when a line style exists.
        int headStyle=0;
        int headWidth=1;
        int headLen=1;
        int tailStyle=0;
        int tailWidth=1;
        int tailLen=1;
        int arrowSettings[] = null;
        String joinType="";
        Presentation presentation = (Presentation)findAncestorOfType(Presentation.class);
        Slide slide=(Slide)this.findAncestorOfType(Slide.class);
        // The theme found from the slide's layout gives the default styles, line list and fill
        // lists used below. csc is the same object.
        Theme theme=slide.findLayoutStyle();
        
        CompositeShape tt=null;
        AbstractShape tShape = null;
        
        // Custom path geometry. It is used only when it holds a first path.
        CompositeShape clonedCustomShape=getSink();
        
        // Scratch shape that collects the theme defaults and this shape's own properties before
        // they are merged into this shape or its placeholder.
        PresetShape ObjectPreset = new PresetShape();
        
        Theme csc=theme;  //get the color scheme for this slide
        
        // A non-placeholder takes the theme's primary default styles and a placeholder takes the
        // secondary ones. Each merges the properties into the body and the size info into the
        // style.
        if(!this.isPlaceholder()&&(csc.getPrimaryStyles()!=null))
        {
        	ShapeProperties2 tp=csc.getPrimaryStyles().getProperties();
        	ObjectPreset.getBody().mergeFrom(tp);
            
            if((csc.getPrimaryStyles().getSizeInfo()!=null)&&(ObjectPreset.getShapeStyle()!=null))
            {
            	ShapeStyle ss=csc.getPrimaryStyles().getSizeInfo();
            	ObjectPreset.getShapeStyle().mergeFrom(ss);
            }
        } 
        else if(this.isPlaceholder()&&(csc.getSecondaryStyles()!=null))
        {
            ShapeProperties2 tp1=csc.getSecondaryStyles().getProperties();
            ObjectPreset.getBody().mergeFrom(tp1);
            
            if(csc.getSecondaryStyles().getSizeInfo()!=null&&ObjectPreset.getShapeStyle()!=null)
            {
            	ShapeStyle ss=csc.getSecondaryStyles().getSizeInfo();
            	ObjectPreset.getShapeStyle().mergeFrom(ss);
            }
        }
        
        // These calls make the scratch shape's text shape point to the scratch shape. The relink
        // after the copy puts the back link on this shape again.
        if (this.getTextShape() != null)
        		ObjectPreset.setParent(this.getTextShape());
        ObjectPreset.setParent(this.getParent());
        // Properties carry the placeholder type string and id read by getText and getTextId, so
        // findPlaceholder can match the scratch data.
        ObjectPreset.setProperties(this.getProperties());
        ObjectPreset.setBinding(this.getBinding());
    
        if(getVisible())
        {
           	// The parent slide (layout or master side) is searched for the placeholder of the same
           	// type and id. The theme defaults are laid over that shape, and it becomes the source
           	// this shape copies from.
           	Slide currentSlide=slide.getParentSlide();
           	if(currentSlide!=null)
           	{
           		// gets the corresponding shape from the current slide for positioning
           		this.clonedShape =findMatchingShape(currentSlide);
           		if(this.clonedShape!=null)
           			this.clonedShape.copyFrom(ObjectPreset);
           	}
        }
		
        if(getVisible())
        {
        	// copyFrom ignores a null argument, so a visible shape with no match keeps its own
        	// data. When this runs the data is merged into this instance and stays there after the
        	// call.
        	copyFrom(this.clonedShape);
        	this.setSlide(slide.getParentSlide());
        }
        else
        	this.copyFrom(ObjectPreset);
   
       // Needed because setParent on the scratch shape redirected the text shape's parent.
       if(this.textShape !=null)
             this.textShape.setParent(this);
       boolean customShape=false;
       // Word-art text on a plain "rect" is drawn as a ShapeUtil text shape that carries its own
       // line, and the separate text pass is skipped.
       if( drawText == true && textShape!=null && textShape.isWordArt() == true
               &&this.getPresetName().equalsIgnoreCase("rect"))
           customShape=true;
       ElementBounds bounds=null;
       LineStyle dX=null;
       // Shape bounds in eighths. A group parent maps them into its own coordinates first.
       bounds=this.getStyle();
       
       if (this.getParent() != null && (this.getParent() instanceof GroupElement))
           ((GroupElement)this.getParent()).mapBounds(bounds);
       if(customShape)
           dX=this.textShape.getEffect();
       else
           dX=this.getImageSource();
       // A blank LineStyle stands in when the style exists but the shape has no line, so the arrow
       // and dash reads below have a source.
       if(this.getShapeStyle()!=null&&dX==null)
            dX=new LineStyle();
       boolean stop= false;
       // A style line reference index of 0 or 1000 skips the whole line lookup below, which leaves
       // alpha at 0.
       if(this.getShapeStyle()!=null&&this.getShapeStyle().getLine()!=null&&
    		   (this.getShapeStyle().getLine().getLineWidth()==0||this.getShapeStyle().getLine().getLineWidth()==1000)){
    	   stop=true;
       }
       if(dX!=null&&dX.isEnabled()&& stop ==false)
       {
           // An explicit line colour wins. Alpha is the blue modulation divided by 100000, so
           // 75000 gives 0.75.
           if(dX.getEffect()!=null)
           {
               newColor=dX.getEffect().getColor();
               alpha=dX.getEffect().getBlueModulation()*1f/100000;
           }
           else if((this.getShapeStyle()!=null)&&(this.getShapeStyle().getLine()!=null)
        		   && (this.getShapeStyle().getLine().getLineWidth() !=-1))
           {
               long bp=this.getShapeStyle().getLine().getLineWidth();
               ItemGroup gx=csc.getElements();
               if(bp>0&&bp<4)
               {
            	   LineStyle decT=null;
            	   try {
            		   // The theme entry is cloned so the scheme name and modifiers set below do
            		   // not change the shared theme line.
            		   decT=(LineStyle)(gx.getItem((int)bp-1)).clone();
				   } catch (CloneNotSupportedException e) {
					   e.printStackTrace();
				   }
                   // The placeholder scheme name "phClr" is replaced by the scheme name of the
                   // shape's own line reference colour.
                   if(decT.getEffect().getSchemeName().equalsIgnoreCase("phClr"))
                       decT.getEffect().setSchemeName(this.getShapeStyle().getLine().getPropertiesMain().getSchemeName());
                   
                   ThemeColors transitionStyle=null;
                   
                   // The slide's colour map is used if it has one, otherwise the parent slide's.
                   if(slide.getShapeStyle()!=null)
                	   transitionStyle=slide.getShapeStyle();
                   else
                	   transitionStyle = slide.getParentSlide().getShapeStyle();
                   ColorChoice scc=this.getShapeStyle().getLine().getPropertiesMain();
                   // An unset luminance modulation (-1 on a ColorChoice, where it is kept as tint) and
                   // the neutral tint 0 are not copied onto the theme entry.
                   if(scc.getTint() != -1)
                         decT.getEffect().setTint(scc.getTint());
                   if(scc.getRedModulation() != 0)
                         decT.getEffect().setRedModulation(scc.getRedModulation());
                   if(!scc.getSchemeName().equalsIgnoreCase(""))
                      decT.getEffect().setSchemeName(scc.getSchemeName());
               
                   // The colour is resolved against the colour map and theme, and the clone's
                   // settings then flow into dX through inheritFrom.
                   decT.getEffect().setColorRef(transitionStyle);
                   decT.getEffect().setColorContext(theme);
                   newColor=decT.getEffect().getColor();
                   alpha=decT.getEffect().getBlueModulation()*1f/100000;
                   dX.inheritFrom(decT);
               }
           }
       }
       else
           alpha=0f;
       
       if(this.isHidden())
       {
           // A hidden shape takes its fill from the slide's text body, else the master's, else
           // itself.
           if(slide.getTextBody()!=null)
        	   jC=slide.getTextBody();
           else
           {
        	   Slide masterSlide=slide.getSlideMaster();
        	   if(masterSlide.getTextBody()!=null)
        		   jC=masterSlide.getTextBody();
        	   else
        		   jC=this;
           }
       }   
       else if(customShape)
               jC=this.textShape;
            else
               jC=this;
       
       Color tempColor=null;
       // Solid colour of the chosen fill source, if it has one.
       if((jC.getFill()!= null)&&(jC.getFill().getContent()!=null)
    		   &&(jC.getFill().getContent().getColor()!=null))
    	   tempColor=jC.getFill().getContent().getColor();
       // Theme fill reference index from the style's fill reference (read through getLineWidth). 0
       // and 1000 mean no fill; above 1000 means the outline list.
       int styleIndex=0;
       if((this.getShapeStyle() != null)&&(this.getShapeStyle().getFill()!=null))
    	   styleIndex= this.getShapeStyle().getFill().getLineWidth();
    	   
       // The emphasis flag of the fill source, or of the word-art text shape, turns the fill off.
       if((jC.isEmphasized()&&customShape==false)||
               (customShape&&textShape.isEmphasized()))  
       {
   		alpha1=0f; 
   	    fillEnabled=false;//nofill   
       }
       else if(tempColor!=null&&jC.getRotation()==14 ) //solidfill
       {
           fillColor=tempColor;
           if(jC.getFill().getContent().getBlueModulation()!=-1)
               alpha1=jC.getFill().getContent().getBlueModulation()*1f/100000;
        
           solidFill=true;
       }
       else if(jC.getRotation()==0&&jC.getLine()!=null )
       {
         	if((jC instanceof com.melrolin.poja.generalelmts.ShapeFill))
         	{
         		alpha1=0f; 
         	    fillEnabled=false;//nofill
         	}
         	else
         	{
         		newFillPaint = createFill(this,builder);
         		
         		if(slide.getTextBody()!=null)
         			jC=slide.getTextBody();
         		else
         		{
         			Slide tempS=null;
         			tempS=slide.getSlideMaster();
           
         			if(tempS.getTextBody()!=null)
         				jC=tempS.getTextBody();
         		}
         		if(jC.getFill()!= null&&jC.getFill().getContent()!=null
         				&&jC.getFill().getContent().getColor()!=null)
         		{
         			fillColor=jC.getFill().getContent().getColor();
         			alpha1=jC.getFill().getContent().getBlueModulation()*1f/100000;
         		}
         	}
       } 
       else if(jC.getRotation()>4&&jC.getRotation()<14&&jC.getTextFill() !=null)
       {  
             newFillPaint =createFill(jC,builder);
       }   
       else if(!(jC instanceof com.melrolin.poja.generalelmts.ShapeFill)
    		   && !(jC instanceof com.melrolin.poja.generalelmts.TextShape)
    		   && (styleIndex>0)&&(styleIndex!=1000))
       {
    	   FillProperties g1=null;
    	   if(styleIndex>0&&styleIndex<1000)
           {
        	   // Cloned so that replacing "phClr" and setting modifiers do not touch the theme.
        	   g1= (FillProperties)csc.getFillProperties().clone();
           }
           else if(styleIndex>1000)
           {
        	   g1= (FillProperties)csc.getOutlineProperties().clone();
                  styleIndex-=1000;  //deduce correct index from matrix
           }
        	String refCategory=g1.getString(styleIndex-1);
        	if( refCategory.equalsIgnoreCase("solidFill"))
        	{
        		// Solid fill: the theme entry takes the shape's colour modifiers, is resolved
        		// against the colour map, and gives the fill colour and, when set, the alpha.
        		ContentHolder decSF=g1.getPath(g1.getFillIndex(styleIndex));
        		if(decSF.getContent().getColor()!= null)
        		{
        			ColorChoice tempColorElement=this.getShapeStyle().getFill().getPropertiesMain();
        			if(decSF.getContent().getSchemeName().equalsIgnoreCase("phClr"))
        				decSF.getContent().setSchemeName(tempColorElement.getSchemeName());
        			ThemeColors transitionStyle=null;
                  
        			if(slide.getShapeStyle()!=null)
        				transitionStyle=slide.getShapeStyle();
                  else
                	   transitionStyle = slide.getParentSlide().getShapeStyle();
                  // Luminance, tint and shade are copied only when set (luminance: -1 marks it unset on
                  // a ColorChoice) or, for tint and shade, when they differ from 0.
                  if(tempColorElement.getTint() != -1)
                	  decSF.getContent().setTint(tempColorElement.getTint());
                  if(tempColorElement.getRedModulation() != 0)
                	  decSF.getContent().setRedModulation(tempColorElement.getRedModulation());
                  if(tempColorElement.getGreenModulation() != 0)
                	  decSF.getContent().setGreenModulation(tempColorElement.getGreenModulation()); 
                      
      	           decSF.getContent().setColorRef(transitionStyle); 
      	           
      	          fillColor=decSF.getContent().getColor();
      	            
      	            if(decSF.getContent().getBlueModulation() != -1)
                      alpha1=decSF.getContent().getBlueModulation()*1f/100000;
        		}
        	}
        	else if(refCategory.equalsIgnoreCase("gradFill"))
            {
                // Gradient fill: the theme gradient entry is stored on the body, its tint becomes
                // the shape code, and createFill builds the paint for this shape.
                body.setTextProps(g1.getTextAt(g1.getFillIndex(styleIndex)));
                body.setShapeCode(body.getTextProps().getTint());
                newFillPaint=createFill(this, builder);
            }
            else if(refCategory.equalsIgnoreCase("blipFill"))
            {
                // Picture fill: the theme picture entry is stored on the body with shape code 0,
                // and createFill builds the paint for this shape.
                body.setElementData(g1.getFillAt(g1.getFillIndex(styleIndex)));
                body.setShapeCode(0);
                newFillPaint=createFill(this, builder);
            }
       }
       else if((jC instanceof com.melrolin.poja.generalelmts.ShapeFill))
       {
           // A ShapeFill source resolves its own colour, and its blue modulation gives the alpha.
           ShapeFill dS=(ShapeFill)jC;
           fillColor=dS.resolveColor();
           if(dS.getFill()!=null&&dS.getFill().getContent()!=null)
               alpha1=dS.getFill().getContent().getBlueModulation()*1f/100000;
       }
       else if(styleIndex==0||styleIndex==1000)     //style index is nofill(0) or 1000
       {
       	alpha1=0f; 
   	    fillEnabled=false;//nofill
       }
       // A zero fill alpha from any branch above, for example a modulation of 0, turns the fill
       // off even when a colour was found.
       if(alpha1==0.0f)
    	   fillEnabled=false;
       if(dX!=null)
       {   
           // A visible line turns fillEnabled back on, even when the fill branches turned it off.
           if(alpha!=0)
        	   fillEnabled=true;
           
           // The six arrow values are read from these getters in this order and kept in that
           // order. lineStyle and ShapeUtil.createShape take the same six-element layout.
           headStyle=dX.getCompound();
           headWidth=dX.getJoin();
           headLen=dX.getCap();
           tailStyle=dX.getMiterLimit();
           tailWidth=dX.getTailEnd();
           tailLen=dX.getHeadEnd();
           
           arrowSettings=new int[]{headStyle,headWidth,headLen,tailStyle,
                   tailWidth,tailLen }; 
           ab=buildDashPattern(dX);
           bq=(int)dX.getLineWidth();
           co=getBodyFlag(dX);
           joinType=dX.getColorName();
           
           // When a head or tail is set, the fill takes the line's colour and alpha, so closed
           // arrow ends are painted like the line.
           if((headStyle!=0)||(tailStyle!=0))
           {
           	fillColor=newColor;
           	alpha1=alpha;
           }
       } 
        
      // hyperlink   
      Hyperlink link = this.getBinding().getClickLink();
      // The click hyperlink is rendered before the shape and then travels with it as the outline
      // effect.
      if(link != null)
      {
          link.render(builder);
          this.outlineEffect=link;
      }
      // With createShape false no geometry is built, tt and tShape stay null, and the text pass
      // below places text at 0,0 with zero size.
      if(createShape)   //only if creation required
      {
          // Default bounds when the shape has none, mapped into a group parent like the shape's
          // own bounds.
          if(bounds==null)
          {
              bounds=new ElementBounds();
              if(this.getParent() != null && (this.getParent() instanceof GroupElement))
                  ((GroupElement)this.getParent()).mapBounds(bounds);
          }
          SlideGeometry tShapeEffect=null;
      
       //below is the actual render of (rect) autoshape
       if(customShape == true)
       {
           ConversionOptions re=this.textShape.createTextInfo();
           // The position is converted from eighths in place, so 800 becomes 100. The later group
           // adjustment and rotation use these converted values.
           bounds.setXEighths(bounds.getXEighths()/8);
           bounds.setYEighths(bounds.getYEighths()/8);
          
           tShape = ShapeUtil.createShape(textShape.getOpacity(),bounds.getXEighths(),bounds.getYEighths(), 
               bounds.getWidthPoints(), bounds.getHeightPoints(),bq,null,arrowSettings,ab,co);
           tShape.getStyle().setJoinType(joinType);

           boolean shadow=false;
           // Any opacity other than 136 lays out the word-art text with a shadow.
           if(this.textShape.getOpacity()!=136)
               shadow=true;
           ((com.melrolin.poja.shape.TextShape)tShape).layoutText(re,true, shadow);
           tShapeEffect=tShape;
       }
       else
       {    
    	   // Text body properties. An "outer" type later gets a gradient layout in applyGradient.
    	   textProps = this.getTextBody();
       if(clonedCustomShape!=null && clonedCustomShape.getPath(0) !=null)
       {    
               tt=clonedCustomShape;
               // The custom path's fill lock follows the solid-fill result, and its stroke follows
               // whether the line is enabled.
               if(solidFill)
            	   tt.setLockedFill(true);
               else
            	   tt.setLockedFill(false);
               if(dX.isEnabled())
                   	tt.setStrokeAllowed(true);
               else
            	   tt.setStrokeAllowed(false);
               tt.setSize(bounds);
               // The line: width, arrow heads and tails (shape, width enum, length enum), dash, cap, join.
               tt.setStyle(lineStyle(bq, new int[]{headStyle, headWidth, headLen, tailStyle, tailWidth, tailLen}, ab, co, joinType));
               tt.buildPaths(this.getAdjustments());
               tShapeEffect=tt;
       }
       else if((presetIndex(this.getPresetName()))==-1)
       {
                tt=PresetShapeEngine.forType(this.getPresetName()).createShape();
                tt.setSize(bounds);
                tt.setStyle(lineStyle(bq, new int[]{headStyle, headWidth, headLen, tailStyle, tailWidth, tailLen}, ab, co, joinType));
                tt.setType(this.getPresetName());
                tt.buildPaths(this.getAdjustments());
                tShapeEffect=tt;
            }
       else
          {
           	// A name with a built-in index goes to ShapeUtil. Position is divided by 8 here
           	// without changing bounds, so the text pass can still add bounds/8 itself.
           	tShape = ShapeUtil.createShape(presetIndex(this.getPresetName()), 
           			bounds.getXEighths()/8,bounds.getYEighths()/8,
                    bounds.getWidthPoints(), bounds.getHeightPoints(),
                    bq,
                    null,arrowSettings,ab,co);
            tShape.getStyle().setJoinType(joinType);
            tShapeEffect=tShape;
            }
       }
        if(tShapeEffect !=null)
        {
            // A group parent adjusts the finished geometry to the group's bounds.
            if(this.getParent() != null && (this.getParent() instanceof GroupElement))
                ((GroupElement)this.getParent()).adjustShape(tShapeEffect,bounds);
            // ShapeDefinitions geometry is drawn and added by renderDefinition, which takes line
            // colour and alpha and fill alpha. The addShapeElement call below skips it, so it is
            // not added twice.
            if(tShapeEffect instanceof ShapeDefinitions)
                renderDefinition((ShapeDefinitions)tShapeEffect,builder,newColor,alpha,alpha1);
            	
            // Rotation in degrees becomes radians. The two bounds flags are passed as the flips.
            tShapeEffect.setRotation(Math.toRadians(bounds.getRotation()));
            tShapeEffect.setFlips(bounds.isSizeFixed(),bounds.isPositionFixed());
            if(textProps !=null && textProps.getType().equalsIgnoreCase("outer"))
            {
                applyGradient(tShapeEffect,textProps);
            	tShapeEffect.setSelected(true);
            }
           
            if(!(tShapeEffect instanceof ShapeDefinitions))
            builder.addShapeElement(this.getId(),
                          tShapeEffect.getLeftOffset(),
                          tShapeEffect.getTopOffset(),
                          tShapeEffect, drawFlag,
                          bq,
                          ab,
                          co,
                          newColor,
                          alpha,
                          fillEnabled,
                          fillColor,
                          newFillPaint,
                          alpha1,
                          this.outlineEffect,
                          this.shadowEffect);
        }
       }
         
       // Word-art text was drawn with the shape, so only the other text is laid out here.
       if(drawText&&textShape!=null&&customShape==false)
       {
    	   RichTextSource renderedText=textShape.renderText(builder);
           // Text whose name is empty or only whitespace is not sent to the builder.
           if ((renderedText != null) && (renderedText.getName().trim().equals("")==false))
           {       
                double x1=0.0 ,y1=0.0,wT=0.0, hT=0.0;
                if(tt!=null)
               	{
	                // The engine's or custom path's text rectangle is relative to the shape, so
	                // the shape position (eighths divided by 8) is added to it.
	                Rectangle2D bounds1 = tt.getTextRect(this.getAdjustments());
	                x1=bounds1.getX()+bounds.getXEighths()/8L;
	                y1=bounds1.getY()+bounds.getYEighths()/8L;
	                wT = bounds1.getWidth();
	                hT = bounds1.getHeight();
                }
                else
                	if(tShape!=null)
                	{
	                	// The ShapeUtil shape's ratio rectangle is used as is, with no offset
	                	// added.
	                	Rectangle2D bounds1 = tShape.getRatioRect();
	                	x1=bounds1.getX();
	                   	y1=bounds1.getY();
	                    wT = bounds1.getWidth();
	                    hT = bounds1.getHeight();
                	}
                    
                    double angleRadian = Math.toRadians(bounds.getRotation() );
                    
                    // Underlined when the line has a width or the shape is not emphasized.
                    renderedText.setUnderlined( (bq != 0 || !(this.isEmphasized()) )?true:false);
                    renderedText.setScale(angleRadian);
                    // Values go back to eighths. The two centre values are origin plus half the
                    // size: x1 100 and wT 50 give 800 + 200 = 1000.
                    renderedText.setOpacity((float)(x1*8+(wT*8)/2d));
                    renderedText.setSpread((float)(y1*8+(hT*8)/2d));
                    renderedText.setWidth((float)(wT)*8);
                    renderedText.setHeight((float)(hT)*8);
                    renderedText.setOriginX((float)x1*8);
                    renderedText.setOriginY((float)y1*8);
                    renderedText.setMaxWidth(720);
                    // The four margins are the text's own values multiplied by 8.
                    renderedText.setLeftMargin(renderedText.getLineHeight()*8);
                    renderedText.setRightMargin(renderedText.getLetterSpacing()*8);
                    renderedText.setTopMargin(renderedText.getBaseline()*8);
                    renderedText.setBottomMargin(renderedText.getTracking()*8);
                    renderedText.setBorders(animations);
                    
                    // The text index range from renderWithBounds is passed through, and -1,-1 from
                    // render covers the whole text.
                    builder.addRichTextElement(this.getId(), renderedText, startIndex, endIndex, null, null);
           }
       }
   }
	// The line of a custom or engine-built geometry (5.0 CompositeShape keeps it as one StrokeStyle).
	private static StrokeStyle lineStyle(int width, int[] lineEnds, float[] dashes, int cap, String joinType) {
		// lineEnds must use the six-element order built in renderCore: head style, width, length,
		// then tail style, width, length.
		StrokeStyle style = new StrokeStyle(width);
		style.setCutouts(lineEnds);
		style.setDashPattern(dashes);
		style.setCap(cap);
		style.setJoinType(joinType);
		return style;
	}
	/**
	 * The shape of the given slide that this placeholder matches, as 5.0 Slide.resolveMatch
	 * matches placeholders.
	 */
	private PresetShape findMatchingShape(Slide source) {
		// Matches on this shape's type string and id and skips this shape itself, so the result is
		// always another shape.
		return findPlaceholder(source, getText(), getTextId(), this);
	}

	/**
	 * The placeholder of the given slide with the given type and index, else the first of that type
	 * ("title" and "ctrTitle" count as one type, and so do "body", "obj" and no type, as a slide's or
	 * layout's content placeholder matches the master's body), leaving out skip; null when none matches.
	 */
	public static PresetShape findPlaceholder(Slide source, String t1, long id, Object skip) {
		// First shape of the same type, kept in case no shape matches the id as well.
		PresetShape byType = null;
		if (source.getShapeTree() != null) {
			for (Object o : source.getShapeTree().asList()) {
				// Only PresetShape items of the shape tree are candidates.
				if (!(o instanceof PresetShape) || o == skip)
					continue;
				PresetShape p = (PresetShape) o;
				String t2 = p.getText();
				// Example: t1 "ctrTitle" matches t2 "title", and t1 "" matches "obj" or "body". t1
				// must be non-null. getText never returns null, so findMatchingShape meets this.
				boolean sameType = t1.equalsIgnoreCase(t2)
						|| ((t1.equalsIgnoreCase("title") || t1.equalsIgnoreCase("ctrTitle"))
							&& (t2.equalsIgnoreCase("title") || t2.equalsIgnoreCase("ctrTitle")))
						|| (isBodyType(t1) && isBodyType(t2));
				// An exact type-and-id hit returns at once. An id of 0 or below, such as the -1
				// from getTextId, never matches this way.
				if (sameType && id > 0 && p.getTextId() == id)
					return p;
				if (sameType && byType == null)
					byType = p;
			}
		}
		return byType;
	}
	private static boolean isBodyType(String t) {
		// A shape with no type string counts as body, so "", "obj" and "body" form one class.
		return t.equals("") || t.equalsIgnoreCase("obj") || t.equalsIgnoreCase("body");
	}
	private void setSlide(Slide s) {
		slideRef=s;
	}
	/**
	 * Draws a ShapeDefinitions shape with this shape's own line settings and adds it to the
	 * builder. The given colour serves as both line and fill colour, the fill is on, and
	 * tempTransparency and tempTransparency1 are the line and fill alpha.
	 */
	private void renderDefinition(ShapeDefinitions defn,PresentationView builder, 
			Color tempColor, float tempTransparency, float tempTransparency1)
	{
        ElementBounds bounds=this.getStyle();
        
        AbstractShape tempShape = (AbstractShape)defn;
        
        LineStyle dX= this.getImageSource();
        if(dX==null)
            dX=new LineStyle();
        int arrowSettings[]= new int[]{dX.getCompound(),dX.getJoin(),dX.getCap(),
                                       dX.getMiterLimit(),dX.getTailEnd(),dX.getHeadEnd()};
        
        int bq=(int)dX.getLineWidth();
        // An unset width of -1 becomes 20.
        if(bq==-1)
        	bq=20;
        // Dash pattern and cap flag go to drawShape. addShapeElement then gets no dash and cap 0.
        float ab[]=buildDashPattern(dX);
        int co=getBodyFlag(dX);

        defn.drawShape(arrowSettings[0],arrowSettings[1],arrowSettings[2],arrowSettings[3],
        		arrowSettings[4],arrowSettings[5],bq,ab,co);
        
        // Same degree-to-radian rotation and flip flags as in renderCore.
        tempShape.setRotation(Math.toRadians(bounds.getRotation()));
        tempShape.setFlips(bounds.isSizeFixed(),bounds.isPositionFixed());
       
        if(this.getParent() != null)
        {
        }
        
         builder.addShapeElement(this.getId(),
              tempShape.getLeftOffset(),
              tempShape.getTopOffset(),
              tempShape, false,
              bq,
              null,
              0,
              tempColor,
              tempTransparency,
              true,
              tempColor,
              null,
              tempTransparency1,
              null,
              null);

}
// dash pattern for the line's dash style, scaled by the line width
private float[] buildDashPattern(LineStyle dX)
    {
        // Null when dX is null or the dash type is not listed, which gives a solid line.
        float ab[]=null;

        if (dX != null)
            switch (dX.getDashType())
            {
                case 1:
                case 6:
                    ab = new float[]{4,3};
                    break;

                case 2:
                case 5:
                    // With cap flag 1 the pattern is built from the width and returned unscaled:
                    // width 3 gives {1, 6}.
                    if(getBodyFlag(dX)==1)
                        return new float[]{1f,2*dX.getLineWidth()};
                    
                    ab = new float[]{1,1};
                    break;

                case 3:
                case 8:
                    ab = new float[]{4,3,1,3};
                    break;

                case 4:
                    ab = new float[]{4,1,1,1,1,1};
                     break;
                case 7:
                    ab= new float[]{8,3};
                    break;
                case 9:
                    ab= new float[]{8,3,1,3};
                    break;

                case 10:
                    ab= new float[]{8,3,1,3,1,3};
                    break;
                default:
                    ab= null;
                    break;
            }
          if(ab != null)
                ab= DataReader.scaleFloats(ab, dX.getLineWidth());
      
        return ab;

    }
private int getBodyFlag(LineStyle dX) 
{
    // 1 when the line's style id is 0, else 0, and 0 for a null line. renderCore and
    // renderDefinition pass it on as the cap value.
    int co=0;
    if(dX!=null)
    {
        if(dX.getStyleId()==0)
            co=1;
        else
            co=0;
        
    }
    return co;
}
/**
 * Builds a shape-specific layout for an "outer" effect and sets it on the geometry. The offsets
 * come from the alignment code in textProps.getText(): a polar part from the angle (getWidth, in
 * degrees) and the distance (getHeight), plus part of the shape's size set by the scale insets.
 */
private void applyGradient(SlideGeometry ShapeEffect, ImageElement textProps)
{
   ElementBounds bounds=this.getStyle();
   com.melrolin.poja.shape.ShapeStyle ushapespecific=new com.melrolin.poja.shape.ShapeStyle();
    
   // Fields that no branch below sets start at 0.
   ushapespecific.setMode(0);  //just set 0's for init of structure
   ushapespecific.setOriginX(0d);
   ushapespecific.setOriginY(0d);
   
   if(textProps.getShapeFill()!=null)
   {
       // An emphasized shape stores the colour as the alternate colour unless it carries
       // non-emphasized word art. Otherwise the colour becomes the fill colour.
       if(this.isEmphasized()&&((this.textShape==null)||
               !this.textShape.isWordArt()||this.textShape.isEmphasized()))
           ushapespecific.setAltColor(textProps.getShapeFill().getColor());
       else    
       ushapespecific.setFillColor(textProps.getShapeFill().getColor()); 
   }
   // Divided by 100000, so 50000 gives 0.5.
   ushapespecific.setIntensity(textProps.getCropTop()/100000.0);
       
   if(textProps.getText().equalsIgnoreCase("ctr"))
   { 
       // Example for "ctr": angle 0, distance 10, width 100 points, left inset 50000. X =
       // 1*10*12700 + 100/2*|0.5-1|*12700 = 127000 + 317500 = 444500.
       ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
               + bounds.getWidthPoints()/2L*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
       ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
               + bounds.getHeightPoints()/2L*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
   }        
   else if(textProps.getText().equalsIgnoreCase("b"))//bottom
   {
       // With both insets below 100000 (a shrink) the size term uses one offset formula, and
       // otherwise another; the two differ for each alignment code.
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()/2L*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(Math.abs(textProps.getRightInset())/100000.0F-1.0F)*12700.0F);
       }
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()/2L*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }               
   }
   else if(textProps.getText().equalsIgnoreCase("bl"))//bottom-left
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }    
   }
   else if(textProps.getText().equalsIgnoreCase("br"))//bottom-right
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }
   }
   else if(textProps.getText().equalsIgnoreCase("l"))//left(middle)
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {        
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()/2L*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       } 
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()/2L*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }   
   }
   else if(textProps.getText().equalsIgnoreCase("r"))//right(middle)
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()/2L*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }      
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()/2L*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }   
   }
   else if(textProps.getText().equalsIgnoreCase("t"))//top(middle)
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()/2L*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }     
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()/2L*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }
   }
   else if(textProps.getText().equalsIgnoreCase("tl"))//top-left
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }
   }
   else if(textProps.getText().equalsIgnoreCase("tr"))//top-right
   {
       if((textProps.getLeftInset()<100000.0F
             &&textProps.getRightInset()<100000.0F))
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getWidthPoints()*Math.abs(textProps.getLeftInset()/100000.0F-1.0F)*12700.0F);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
       }
       else
       {
           ushapespecific.setOffsetX(Math.cos(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0);
           ushapespecific.setOffsetY(Math.sin(Math.toRadians(textProps.getWidth()))*textProps.getHeight()*12700.0
                   + bounds.getHeightPoints()*Math.abs(textProps.getRightInset()/100000.0F-1.0F)*12700.0F);
       }
   }
   ushapespecific.setMarginRight(0d);
   ushapespecific.setMarginBottom(0d);
   // Scales are inset/100000*65536, so 100000 gives 65536. Shears take the top and bottom insets,
   // divide them by 60000, convert those degrees to radians and multiply by 65536.
   ushapespecific.setScaleX(textProps.getLeftInset()/100000.0F*65536.0F);
   ushapespecific.setShearY(Math.toRadians(textProps.getTopInset()/60000.0F)*65536.0);
   ushapespecific.setShearX(Math.toRadians(textProps.getBottomInset()/60000.0F)*65536.0);
   ushapespecific.setScaleY(textProps.getRightInset()/100000.0F*65536.0F);
   ushapespecific.setAngle(256d);
   ushapespecific.setFlipped(false);
   // An alignment code that is not listed keeps offsets 0 but still gets the scale and shear
   // values.
   ShapeEffect.setLayout(ushapespecific);//now apply shadeprofile
}
    
    public final boolean isEmbedded()
    {
    	// Always false for this type.
    	return false;
    }

    @Override
    public final int getId()
    {
    	// With a binding, the id is the binding timestamp cast to int, and it is also stored as
    	// the element id. Each call repeats this.
    	int nId = super.getId();
    	if (this.getBinding() != null)
    	{
    		nId = (int)this.getBinding().getTimestamp();
    		this.setElementId(nId);
    	}
    	return nId;
    }

    /**
     * Copies body, text shape, style and text of another preset shape into ourselves
     */
    public final void copyFrom(PresetShape dA)
    {
        // A null source changes nothing. Otherwise the body and style are merged and the text
        // shape inherits from the source's, each only when both sides exist.
        if (dA != null)
        {
            ShapeProperties2 bT = dA.getBody();
            if ((this.body != null) && (bT != null))
            	this.body.mergeFrom(bT);

            TextShape tx2 = dA.getTextShape();
            if ((this.textShape != null) && (tx2 != null))
            	this.textShape.inheritFrom(tx2);

            if (dA.getShapeStyle() != null)
            {
               ShapeStyle tX = dA.getShapeStyle();
                if (this.shapeStyle != null)
                this.shapeStyle.mergeFrom(tX);
            }

            //text
            if (this.getVisible())
            {
                // A visible shape whose type string is "obj" or "" (case-sensitive) takes the
                // source's type string, so an unnamed placeholder takes on its match's type.
                String t1 = this.getText();
                String t2 = dA.getText();

                if ((t1.equals("obj") == true) || (t1.equals("") == true))
                    this.getProperties().setCharset(t2);
            }
        }
    }

    /**
     * Maps a preset geometry name to a built-in shape type, or -1 when there is none
     */
    private int presetIndex(String shapeType)
    {
        // Case-insensitive name lookup. A name not listed stays -1, and renderCore then builds it
        // through PresetShapeEngine. Several names map to the same value 1. A null name throws.
        int shapeValue=-1;
        if( shapeType.equalsIgnoreCase("arc"))
            shapeValue=19;
        else
           	if( shapeType.equalsIgnoreCase("bentArrow"))
            shapeValue=91;
        else
	        if( shapeType.equalsIgnoreCase("blockArc"))
	            shapeValue=95;
        else
            if( shapeType.equalsIgnoreCase("chartPlus"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("chartStar"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("chartX"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("chord"))
            shapeValue=203;
        else
            if( shapeType.equalsIgnoreCase("circularArrow"))
            shapeValue=99;
        else
            if( shapeType.equalsIgnoreCase("cloud"))
            shapeValue=204;
        else
            if( shapeType.equalsIgnoreCase("cloudCallout"))
            shapeValue=106;
        else
            if( shapeType.equalsIgnoreCase("cornerTabs"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("curvedDownArrow"))
            shapeValue=105;
        else
            if( shapeType.equalsIgnoreCase("curvedLeftArrow"))
            shapeValue=103;
        else
            if( shapeType.equalsIgnoreCase("curvedRightArrow"))
            shapeValue=102;
        else
            if( shapeType.equalsIgnoreCase("curvedUpArrow"))
            shapeValue=104;
        else
            if( shapeType.equalsIgnoreCase("decagon"))
            shapeValue=205;
        else
            if( shapeType.equalsIgnoreCase("ellipse"))
            shapeValue=3;
        else
            if( shapeType.equalsIgnoreCase("ellipseRibbon"))
            shapeValue=107;
        else
            if( shapeType.equalsIgnoreCase("ellipseRibbon2"))
            shapeValue=108;
        else
            if( shapeType.equalsIgnoreCase("flowChartAlternateProcess"))
            shapeValue=176;
        else
            if( shapeType.equalsIgnoreCase("flowChartCollate"))
            shapeValue=125;
        else
            if( shapeType.equalsIgnoreCase("flowChartDecision"))
            shapeValue=110;
        else
            if( shapeType.equalsIgnoreCase("flowChartDisplay"))
            shapeValue=134;
        else
            if( shapeType.equalsIgnoreCase("flowChartDocument"))
            shapeValue=114;
        else
            if( shapeType.equalsIgnoreCase("flowChartExtract"))
            shapeValue=127;
        else
            if( shapeType.equalsIgnoreCase("flowChartInputOutput"))
            shapeValue=111;
        else
            if( shapeType.equalsIgnoreCase("flowChartInternalStorage"))
            shapeValue=113;
        else
            if( shapeType.equalsIgnoreCase("flowChartMagneticDisk"))
            shapeValue=132;
        else
            if( shapeType.equalsIgnoreCase("flowChartMagneticDrum"))
            shapeValue=133;
        else
            if( shapeType.equalsIgnoreCase("flowChartMagneticTape"))
            shapeValue=131;
        else
            if( shapeType.equalsIgnoreCase("flowChartManualInput"))
            shapeValue=118;
        else
            if( shapeType.equalsIgnoreCase("flowChartManualOperation"))
            shapeValue=119;
        else
            if( shapeType.equalsIgnoreCase("flowChartMerge"))
            shapeValue=128;
        else
            if( shapeType.equalsIgnoreCase("flowChartMultiDocument"))
            shapeValue=115;
        else
            if( shapeType.equalsIgnoreCase("flowChartOfflineStorage"))
            shapeValue=129;
        else
            if( shapeType.equalsIgnoreCase("flowChartOffpageConnector"))
            shapeValue=177;
        else
            if( shapeType.equalsIgnoreCase("flowChartOnlineStorage"))
            shapeValue=130;
        else
            if( shapeType.equalsIgnoreCase("flowChartOr"))
            shapeValue=124;
        else
            if( shapeType.equalsIgnoreCase("flowChartPredefinedProcess"))
            shapeValue=112;
        else
            if( shapeType.equalsIgnoreCase("flowChartPreparation"))
            shapeValue=117;
        else
            if( shapeType.equalsIgnoreCase("flowChartProcess"))
            shapeValue=109;
        else
            if( shapeType.equalsIgnoreCase("flowChartPunchedCard"))
            shapeValue=121;
        else
            if( shapeType.equalsIgnoreCase("flowChartPunchedTape"))
            shapeValue=122;
        else
            if( shapeType.equalsIgnoreCase("flowChartSort"))
            shapeValue=126;
        else
            if( shapeType.equalsIgnoreCase("flowChartSummingJunction"))
            shapeValue=123;
        else
            if( shapeType.equalsIgnoreCase("flowChartTerminator"))
            shapeValue=116;
        else
            if( shapeType.equalsIgnoreCase("funnel"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("gear6"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("gear9"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("heptagon"))
            shapeValue=207;
        else
            if( shapeType.equalsIgnoreCase("hexagon"))
            shapeValue=9;
        else
            if( shapeType.equalsIgnoreCase("irregularSeal1"))
            shapeValue=71;
        else
        	if( shapeType.equalsIgnoreCase("irregularSeal2"))
        	shapeValue=72;
        else
	            if( shapeType.equalsIgnoreCase("leftArrow"))
	            shapeValue=66;
            else
                if( shapeType.equalsIgnoreCase("leftCircularArrow"))
                shapeValue=1;
            else
                if( shapeType.equalsIgnoreCase("leftRightCircularArrow"))
                shapeValue=1;
            else
                if( shapeType.equalsIgnoreCase("leftRightRibbon"))
                shapeValue=1;
            else
            if( shapeType.equalsIgnoreCase("leftRightUpArrow"))
            shapeValue=182;
        else
            if( shapeType.equalsIgnoreCase("lightningBolt"))
            shapeValue=73;
        else
            if( shapeType.equalsIgnoreCase("lineInv"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("mathDivide"))
            shapeValue=206;
        else
            if( shapeType.equalsIgnoreCase("mathMultiply"))
            shapeValue=208;
        else
            if( shapeType.equalsIgnoreCase("moon"))
            shapeValue=184;
        else
            if( shapeType.equalsIgnoreCase("nonIsoscelesTrapezoid"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("noSmoking"))
            shapeValue=57;
        else
            if( shapeType.equalsIgnoreCase("pentagon"))
            shapeValue=56;
        else
            if( shapeType.equalsIgnoreCase("pie"))
            shapeValue=209;
        else
            if( shapeType.equalsIgnoreCase("pieWedge"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("plaqueTabs"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("ribbon"))
            shapeValue=53;
        else
            if( shapeType.equalsIgnoreCase("ribbon2"))
            shapeValue=54;
        else
            if( shapeType.equalsIgnoreCase("rtTriangle"))
            shapeValue=6;
        else
            if( shapeType.equalsIgnoreCase("squareTabs"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("star10"))
            shapeValue=211;
        else
            if( shapeType.equalsIgnoreCase("star12"))
            shapeValue=212;
        else
            if( shapeType.equalsIgnoreCase("star24"))
            shapeValue=92;
        else
            if( shapeType.equalsIgnoreCase("star32"))
            shapeValue=60;
        else
            if( shapeType.equalsIgnoreCase("star4"))
            shapeValue=187;
        else
            if( shapeType.equalsIgnoreCase("star5"))
            shapeValue=12;
        else
            if( shapeType.equalsIgnoreCase("star6"))
            shapeValue=213;
        else
            if( shapeType.equalsIgnoreCase("star7"))
            shapeValue=214;
        else
            if( shapeType.equalsIgnoreCase("star8"))
            shapeValue=58;
        else
            if( shapeType.equalsIgnoreCase("stripedRightArrow"))
            shapeValue=93;
        else
            if( shapeType.equalsIgnoreCase("swoosh"))
            shapeValue=1;
        else
            if( shapeType.equalsIgnoreCase("teardrop"))
            shapeValue=210;
        else
            if( shapeType.equalsIgnoreCase("upArrow"))
            shapeValue=68;
        else
            if( shapeType.equalsIgnoreCase("upDownArrow"))
            shapeValue=70;
        else
            if( shapeType.equalsIgnoreCase("upDownArrowCallout"))
            shapeValue=82;
        else
            if( shapeType.equalsIgnoreCase("wedgeEllipseCallout"))
            shapeValue=63;
        else
            if( shapeType.equalsIgnoreCase("wedgeRectCallout"))
            shapeValue=61;
        else
            if( shapeType.equalsIgnoreCase("wedgeRoundRectCallout"))
            shapeValue=62;

        return shapeValue;
    }

	// setPlaceholder is PresentationElement's (the same p:ph flag).
	public final boolean isPlaceholder() {
		// The result chooses between the theme's primary and secondary default styles in
		// renderCore.
		return super.isPlaceholder();
	}

	public final void setShapeStyle(ShapeStyle shapeStyle) {
		// The style is stored before its parent is set, so a null argument is stored and then
		// throws.
		this.shapeStyle = shapeStyle;
		this.shapeStyle.setParent(this);
	}

	@Override
	public final ShapeStyle createGeometry() {
		// Returns the style object itself, not a copy.
		return getShapeStyle();
	}

	public final ShapeStyle getShapeStyle() {
		return shapeStyle;
	}

	public final PresetShape getClonedShape() {
		// Null until a visible render finds a matching placeholder on the parent slide.
		return clonedShape;
	}

}
