package com.melrolin.oncue.script;

/**
 * Marker interface for script format handlers.
 */
public interface ScriptFormat { }
