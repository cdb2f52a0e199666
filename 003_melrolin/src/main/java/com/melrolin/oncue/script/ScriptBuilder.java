package com.melrolin.oncue.script;

/**
 * ScriptBuilder.java
 * 
 * Interface defining methods to create abstract representations of tagged
 * structured data from external resources (i.e., streams). The ScriptBuilder
 * defines an in-memory tree structure, representing the script tags and its
 * hierarchy of elements.
 */
public interface ScriptBuilder {

}
