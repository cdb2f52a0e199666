package com.melrolin.poja.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.Arrays;

import javax.swing.text.html.parser.ParserDelegator;

import org.junit.jupiter.api.Test;

/** TextCollector gathers every text chunk of an HTML page, in order. */
class TextCollectorTest {

    @Test
    void keepsTheTextAtEveryPosition() throws Exception {
        // the second paragraph's text starts at position 222
        String html = "<p>first</p><p title=\"" + "x".repeat(198) + "\">second</p>";
        TextCollector collector = new TextCollector();
        new ParserDelegator().parse(new StringReader(html), collector, true);
        assertEquals(Arrays.asList("first", "second"), collector.getTexts());
    }
}
