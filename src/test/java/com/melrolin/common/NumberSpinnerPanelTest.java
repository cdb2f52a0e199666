package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The number spinner of the encoder options (OptionsFrame2's dimensions, built as
 * NumberSpinnerPanel(1, 1, 2, 256, true)): the arrow keys step the value, wrap at the ends of the
 * range, and every change shows the value and tells the action listeners (value as event id).
 */
class NumberSpinnerPanelTest {

    private static void press(NumberSpinnerPanel spinner, int keyCode) {
        KeyEvent e = new KeyEvent(spinner, KeyEvent.KEY_PRESSED, 0L, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : spinner.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void arrowKeysStepWrapAndNotify() {
        NumberSpinnerPanel spinner = new NumberSpinnerPanel(1, 1, 2, 256, true);
        List<Integer> fired = new ArrayList<>();
        spinner.addActionListener(e -> fired.add(e.getID()));
        assertEquals(1.0, spinner.getValue());
        assertEquals("1", spinner.display.getText());

        press(spinner, KeyEvent.VK_UP);
        assertEquals(2.0, spinner.getValue());
        assertEquals("2", spinner.display.getText());

        assertEquals(List.of(2), fired);

        spinner.setValue(256);
        assertEquals(256, fired.get(fired.size() - 1).intValue());
        fired.clear();
        press(spinner, KeyEvent.VK_UP);
        assertEquals(2.0, spinner.getValue(), "past 256 the value wraps to 2");

        press(spinner, KeyEvent.VK_DOWN);
        assertEquals(256.0, spinner.getValue(), "below 2 the value wraps to 256");
        assertEquals("256", spinner.display.getText());
        assertEquals(List.of(2, 256), fired);
    }
}
