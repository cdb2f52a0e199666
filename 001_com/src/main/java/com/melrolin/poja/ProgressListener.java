/*
 * Marker interface extending EventListener that declares no methods of its own.
 */
package com.melrolin.poja;

import java.util.EventListener;

public interface ProgressListener
    extends EventListener
{
}
