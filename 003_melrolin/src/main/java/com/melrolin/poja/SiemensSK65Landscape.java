/*
 * An output target with fixed constructor values and a display name.
 */
package com.melrolin.poja;

public class SiemensSK65Landscape extends OutputTarget {
    
    public SiemensSK65Landscape() {
        super(20, 176, 132, true);
        setName("Siemens SK65 Landscape (176 x 132)");
    }
    
}
