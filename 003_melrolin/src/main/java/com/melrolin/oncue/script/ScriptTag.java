package com.melrolin.oncue.script;

/**
 * ScriptTag.java
 * 
 * Abstract base class for tag nodes in an OnCue QED script tree. Tags
 * encapsulate a specific tag type and value.
 */
public abstract class ScriptTag extends ScriptNode {

    /**
     * Defaults to "" for valueless tags; the value-taking constructor may store null.
     */
    private String value = "";

    ScriptTag(String value) {
        super();
        this.value = value;
    }

    ScriptTag() {
        super();
    }

    @Override
    boolean isTag() {
        return true;
    }

    public final String getValue() {
        return this.value;
    }

}
