package com.melrolin.oncue.event;

import java.util.EventListener;

/**
 * ScriptEventListener.java
 *
 * Marker listener interface for script documents.
 */
public interface ScriptEventListener extends EventListener {

}
