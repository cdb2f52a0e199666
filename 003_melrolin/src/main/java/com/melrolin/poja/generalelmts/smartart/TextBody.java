/*
 * Shape that carries a SmartArt text body: a name, type, weight, hidden flag, child list, a
 * RichTextSource, bounds and a reference to the generalelmts TextBody type. As a shape it reports
 * its type string and otherwise returns fixed defaults. As an element collection it exposes its
 * children list. It also keeps the bounds passed on by ConditionalShapes.setFill. render draws
 * nothing.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.AbstractShape;
import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.ElementCollection;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.Marker2;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.PresetGeometry;
import com.melrolin.poja.generalelmts.TextContainer;

import java.util.Iterator;
import java.util.List;

public class TextBody extends AbstractShape implements Marker2, TextContainer, ElementCollection {
	private String name;
	protected List children;
	private RichTextSource fill;
	private boolean hidden;
	private String type;
	private ElementBounds presentation;
	private com.melrolin.poja.generalelmts.TextBody hyperlink;
	private double weight;


	public final void render(PresentationView presentation) {
	}
	public final void setType (String type) {
		this.type = type;
	}
	public final void setName (String name) {
		this.name = name;
	}
	public final void setHidden (boolean hidden) {
		this.hidden = hidden;
	}
	public final void setWeight (double weight) {
		this.weight = weight;
	}
	/**
	 * getLayout returns the RichTextSource field and getTextBody returns the stored generalelmts
	 * TextBody; the method names do not match the fields they read.
	 */
	public final RichTextSource getLayout () {return fill;}
	public final com.melrolin.poja.generalelmts.TextBody getTextBody () {return hyperlink;}
	public final boolean isEmpty () {
		return (hyperlink != null);
	}

	public final ImageElement getImageElement () {
		return null;
	}

	public final Iterator iterator () {return children.iterator();}
	/**
	 * Returns the live children list rather than a copy, so changes a caller makes show up in
	 * iterator and in later calls.
	 */
	public final List asList () {return children;}
	public final ElementBounds getFill () { return presentation; }
	/**
	 * ConditionalShapes.setFill forwards here, so these bounds are what getFill later returns for
	 * that shape.
	 */
	public final void setFill (ElementBounds layout) { presentation = layout; }

	/**
	 * Reports the string last given to setType. The accessors below return constants: null for
	 * element data, gradient, content holder, line, fill and text style, 0 for the shape code, and
	 * false for locked, hidden and effects.
	 */
	public final String getShapeType () { return type; }
	public final ElementData getElementData () { return null; }
	public final int getShapeCode () {return 0;}
	public final GradientFill getGradientFill () {return null;}
	public final ContentHolder getContentHolder () {return null;}
	public final boolean isLocked () { return false; }
	public final boolean isHidden () { return false; }
	public final LineStyle getLineStyle () {return null;}
	public final CompositeShape getFillStyle () {return null;}
	public final PresetGeometry getTextStyle () {return null;}
	public final boolean hasEffects () { return false; }
}
