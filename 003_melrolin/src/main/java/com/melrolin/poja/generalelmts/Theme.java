package com.melrolin.poja.generalelmts;

import java.awt.Color;
import java.util.HashMap;

/**
 * ShapeStyle element encapsulates color values
 */
public class Theme extends PresentationElement {
    /**
     * The twelve color slots are independent and stay null until set, and nothing supplies a
     * default.
     */
    private Color color1 = null;
    private Color color2 = null;
    private Color color3 = null;
    private Color color4 = null;
    private Color color5 = null;
    private Color color6 = null;
    private Color color7 = null;
    private Color color8 = null;
    private Color color9 = null;
    private Color color10 = null;
    private Color color11 = null;
    private Color color12 = null;
    /**
     * Fill and outline share the FillProperties type but are held apart, and each setter attaches
     * only its own object.
     */
    private FillProperties fillProperties = null;
    private FillProperties outlineProperties = null;
    private ItemGroup elements = null;
    private String title = null;
    private String description = null;
    private ElementStyles primaryStyles = null;
    private ElementStyles secondaryStyles = null;
    /**
     * Raw map from attribute key to String value, left null until the first putAttribute.
     */
    private HashMap attributes = null;

    /**
     * The id is stored as the element id; every color and property starts out null.
     */
    public Theme(int id) {
        setElementId(id);
    }

    /**
     * Gets the fifth color represented by this Style
     *
     * @return Fifth Color as {@link Color color} object
     */
    public final Color getColor5() {
        // Null until setColor5 is called, so callers must handle a missing color.
        return color5;
    }

    /**
     * Sets the fifth color for this Style
     *
     * @param color Fifth color as {@link Color color} object
     */
    public final void setColor5(Color color) {
        this.color5 = color;
    }

    /**
     * Gets the first color represented by this Style
     *
     * @return First Color as {@link Color color} object
     */
    public final Color getColor1() {
        return color1;
    }

    /**
     * Sets the first color for this Style
     *
     * @param color1 First color as {@link Color color} object
     */
    public final void setColor1(Color color1) {
        // The parameter shadows the field, so the this qualifier is needed.
        this.color1 = color1;
    }

    /**
     * @return Returns the color3.
     */
    public final Color getColor3() {
        return color3;
    }

    /**
     * @param color The color3 to set.
     */
    public final void setColor3(Color color) {
        this.color3 = color;
    }

    /**
     * Gets the fourth color represented by this Style
     *
     * @return Fourth Color as {@link Color color} object
     */
    public final Color getColor4() {
        return color4;
    }

    /**
     * Sets the fourth color for this Style
     *
     * @param color Fourth color as {@link Color color} object
     */
    public final void setColor4(Color color) {
        this.color4 = color;
    }

    /**
     * @return Returns the color6.
     */
    public final Color getColor6() {
        return color6;
    }

    /**
     * @param color The color6 to set.
     */
    public final void setColor6(Color color) {
        this.color6 = color;
    }

    /**
     * @return Returns the color7.
     */
    public final Color getColor7() {
        return color7;
    }

    /**
     * @param color The color7 to set.
     */
    public final void setColor7(Color color) {
        this.color7 = color;
    }

    /**
     * @return Returns the color8.
     */
    public final Color getColor8() {
        return color8;
    }

    /**
     * @param color The color8 to set.
     */
    public final void setColor8(Color color) {
        this.color8 = color;
    }

    /**
     * @return Returns the color9.
     */
    public final Color getColor9() {
        return color9;
    }

    /**
     * @param color The color9 to set.
     */
    public final void setColor9(Color color) {
        this.color9 = color;
    }

    /**
     * @return Returns the color10.
     */
    public final Color getColor10() {
        return color10;
    }

    /**
     * @param color The color10 to set.
     */
    public final void setColor10(Color color) {
        this.color10 = color;
    }

    /**
     * @return Returns the color11.
     */
    public final Color getColor11() {
        return color11;
    }

    /**
     * @param color The color11 to set.
     */
    public final void setColor11(Color color) {
        this.color11 = color;
    }

    /**
     * @return Returns the color12.
     */
    public final Color getColor12() {
        return color12;
    }

    /**
     * @param color The color12 to set.
     */
    public final void setColor12(Color color) {
        this.color12 = color;
    }

    /**
     * Gets the second color represented by this Style
     *
     * @return Second Color as {@link Color color} object
     */
    public final Color getColor2() {
        return color2;
    }

    /**
     * Sets the second color for this Style
     *
     * @param color2 Second color as {@link Color color} object
     */
    public final void setColor2(Color color2) {
        this.color2 = color2;
    }

    /**
     * @return Returns the fillProperties.
     */
    public final FillProperties getFillProperties() {
        return fillProperties;
    }

    /**
     * @param value The fillProperties to set.
     */
    public final void setFillProperties(FillProperties value) {
        // Passing null throws at attach after the field is already set; the other attaching
        // setters do the same.
        this.fillProperties = value;
        this.fillProperties.setParent(this);
    }

    /**
     * @return Returns the outlineProperties.
     */
    public final FillProperties getOutlineProperties() {
        return outlineProperties;
    }

    /**
     * @param value The outlineProperties to set.
     */
    public final void setOutlineProperties(FillProperties value) {
        this.outlineProperties = value;
        this.outlineProperties.setParent(this);
    }

    /**
     * @return the elements
     */
    public final ItemGroup getElements() {
        return elements;
    }

    /**
     * @param value the elements to set
     */
    public final void setElements(ItemGroup value) {
        this.elements = value;
        this.elements.setParent(this);
    }

    /**
     * Gets the title of model
     *
     * @return the title as String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the title of model
     *
     * @param value The title to set.
     */
    public final void setTitle(String value) {
        // Title and description are plain strings with no parent link, and null is accepted.
        this.title = value;
    }

    /**
     * Gets the description of model
     *
     * @return the description as String
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Sets the description of model
     *
     * @param value The description to set.
     */
    public final void setDescription(String value) {
        this.description = value;
    }

    /**
     * Sets the attributes for this Shape Style
     *
     * @param key   Key of the attribute
     * @param value Value for the attribute.
     */
    public final void putAttribute(String key, String value) {
        // The map is created on first use, so getAttribute must handle a null map.
        if (attributes == null) attributes = new HashMap();
        // A repeated key replaces the earlier value, and a stored null reads back the same as a
        // missing key.
        attributes.put(key, value);
    }

    /**
     * Returns the value of the attribute.
     *
     * @param key Key for which the value is to be searched.
     * @return Value of the attribute.
     */
    public final String getAttribute(String key) {
        // Before the first putAttribute, every key reads as absent.
        if (attributes == null) return null;
        // Only putAttribute writes this map, and only with String values, so the cast cannot fail.
        return (String) attributes.get(key);
    }

    /**
     * @return the primaryStyles
     */
    public final ElementStyles getPrimaryStyles() {
        return primaryStyles;
    }

    /**
     * @param value the primaryStyles to set
     */
    public final void setPrimaryStyles(ElementStyles value) {
        this.primaryStyles = value;
        this.primaryStyles.setParent(this);
    }

    /**
     * @return the secondaryStyles
     */
    public final ElementStyles getSecondaryStyles() {
        return secondaryStyles;
    }

    /**
     * @param value the secondaryStyles to set
     */
    public final void setSecondaryStyles(ElementStyles value) {
        this.secondaryStyles = value;
        this.secondaryStyles.setParent(this);
    }

    /** The theme's shape / text defaults in the 4.0 model's form (ThemeParser's spDef / txDef bindings), read by 001 TextShape. */
    private ShapeBinding titleBinding = null;
    private ShapeBinding bodyBinding = null;

    public final ShapeBinding getTitleBinding() {
        return titleBinding;
    }

    public final void setTitleBinding(ShapeBinding value) {
        // Unlike the other object setters, the binding setters do not give the value this theme as
        // parent, and they accept null.
        this.titleBinding = value;
    }

    public final ShapeBinding getBodyBinding() {
        return bodyBinding;
    }

    public final void setBodyBinding(ShapeBinding value) {
        this.bodyBinding = value;
    }
}
