package com.melrolin.oncue.script;

// Ancillary tag objects
public class AudioOnlyTag extends ScriptTag {

    /**
     * Valueless tag; getValue() stays "".
     */
    AudioOnlyTag() {
        super();
    }

}
