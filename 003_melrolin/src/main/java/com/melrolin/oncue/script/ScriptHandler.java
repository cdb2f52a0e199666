package com.melrolin.oncue.script;

/**
 * ScriptHandler.java
 * 
 * <code>ScriptHandler</code> defines an interface by which a callback
 * handler can respond to script callbacks from the ScriptBuilder. The
 * ScriptBuilder calls this handler upon encountering data when creating an
 * abstract represetation of a script document.
 * <p>
 * As the ScriptBuilder parses or creates an abstract representation of the
 * document from the script, it supplies the callback handler with the associate
 * data, providing the handler the ability to access the document and its data
 * for its own purposes, such as assembling the data into an application
 * specific format.
 */
public class ScriptHandler {

    /**
     * Base handler whose callbacks do nothing; subclasses override what they need.
     */
    public ScriptHandler() {
        super();
    }

    public void onText(String text) {
        return;
    }

    /**
     * Final and empty, so subclasses cannot react to the end of parsing.
     */
    public final void onFinish() {
        return;
    }

    /**
     * type is the element code chosen by the parser, for example 0 for a paragraph or 1 for a
     * section.
     */
    public void onElement(int type, String value) {
        return;
    }

    public void onAttribute(String name, String value) {
        return;
    }

}
