package com.melrolin.oncue.script;

/**
 * AttributeTag.java
 * 
 * <p>
 * Unrecognized name/value pairs are saves as attribute tags. This follows the
 * XML scheme of markup attributes. This provides the way to extend the
 * vocabulary for this markup scheme.
 * 
 */
public class AttributeTag extends ScriptTag {

    private String name = "";

    /**
     * The name may be null; only a null value suppresses creation in addAttribute.
     */
    AttributeTag(String name, String value) {
        super(value);
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

}
