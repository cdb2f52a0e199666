// Stand-in for the Windows look and feel's combo box UI (com.sun.java.swing.plaf.windows), which the
// JDK has only on Windows: the basic combo box UI that it extends.
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
    public static ComponentUI createUI(JComponent c) {
        return new WindowsComboBoxUI();
    }
}
