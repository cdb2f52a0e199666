package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

/** The card panel laid out at its preferred size gives its shown card the card's preferred size inside its border. */
class CardPanelTest {

    @Test
    void aBorderedPanelAtItsPreferredSizeKeepsTheCardsSize() {
        CardPanel panel = new CardPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        JLabel card = new JLabel();
        card.setPreferredSize(new Dimension(100, 50));
        panel.add(card);
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(new Dimension(100, 50), card.getSize());
    }
}
