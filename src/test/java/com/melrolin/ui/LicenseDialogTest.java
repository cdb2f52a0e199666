package com.melrolin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.melrolin.common.LicenseInfo;
import com.melrolin.poja.MelrolinForPowerPoint;
import com.melrolin.poja.Messages;

/**
 * Licence agreement and registration: Accept stays disabled until the agreement is accepted, and a
 * wrong registration code is refused by the application's check (the dialog stays open).
 * The window is the v5 application (MelrolinForPowerPoint without its main frame), whose
 * register() runs LicenseValidator.
 */
class LicenseDialogTest {

    /**
     * Depth-first search for the first component of class k. When text is given, the component is
     * cast to AbstractButton, so text may only be passed with button classes. Returns null when
     * nothing matches.
     */
    static <T> T find(Container c, Class<T> k, String text) {
        for (Component x : c.getComponents()) {
            if (k.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) {
                return k.cast(x);
            }
            if (x instanceof Container) {
                T t = find((Container) x, k, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void wrongRegistrationCodeIsRefused(@org.junit.jupiter.api.io.TempDir java.io.File tmp) throws Exception {
        // register(..., false) as OptionsDialog calls it: no message box
        Messages app = new MelrolinForPowerPoint(true);
        app.setFontDirectory(tmp);  // the font cache file goes there, not into the working folder
        LicenseInfo info = app.register("Jane Sample", "Acme", "1234-5678-WRONG", false);
        assertEquals(LicenseInfo.USER_INVALID, info.getStatus());
        // The activity may not exist yet. Either way, a refused code must leave nothing
        // registered.
        assertTrue(app.getActivity() == null || !app.getActivity().isRegistered());

        // Swing parts are built and clicked on the event thread. A failed assertion inside comes
        // back as an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            LicenseDialog dialog = new LicenseDialog(app);
            dialog.showChoices(true);
            dialog.pack();
            JButton accept = find(dialog.getContentPane(), JButton.class, PlayerWindow.lookupString("STR_52"));
            // Accept must stay disabled until the agreement's radio button is clicked.
            assertFalse(accept.isEnabled());
            find(dialog.getContentPane(), JRadioButton.class, PlayerWindow.lookupString("ACCEPT_LICENSE")).doClick();
            assertTrue(accept.isEnabled());
            dialog.dispose();
        });
    }
}
