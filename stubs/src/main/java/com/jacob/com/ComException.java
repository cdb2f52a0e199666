// Stand-in for JACOB (com.jacob.com), the Java-COM bridge: PowerPoint over COM is not here. The
// members the converter calls; the COM objects are a small PowerPoint object model whose answers are
// computed from the presentation file that is opened (see PowerPointModel).
package com.jacob.com;

public abstract class ComException extends JacobException {
    public ComException(String message) {
        super(message);
    }
}
