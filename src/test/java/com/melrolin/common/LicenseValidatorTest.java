package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest {

    static String runMain(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void demoPrintsAnEvaluationLicence() {
        String out = runMain(() -> LicenseValidator.main(new String[0]));
        assertTrue(out.contains("Name: Jane Sample"), out);
        assertTrue(out.contains("Type: Evaluation"), out);
    }

    @Test
    void wrongCodeIsRefused() {
        LicenseInfo info = LicenseValidator.validate("Jane Sample", "Sample Org", "imp4ppt", 5,
                "ABCD EFGH IJKL MNPQ", true, true);
        assertEquals(666568, info.getUserType());
    }
}
