package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class FormatFieldUtilTest {

    @Test
    void mainPrintsTheSortedKeys() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            FormatFieldUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("1; 2; 3; 4; 5; 6; ", out.toString());
    }
}
