package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormatFieldUtilTest {

    @Test
    void mainPrintsTheSortedKeys() {
        String out = LicenseValidatorTest.runMain(() -> FormatFieldUtil.main(new String[0]));
        assertEquals("1; 2; 3; 4; 5; 6; ", out);
    }
}
