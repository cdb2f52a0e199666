package com.melrolin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest {

    @Test
    void wrongCodeIsRefused() {
        LicenseInfo info = LicenseValidator.validate("Jane Sample", "Sample Org", "imp4ppt", 5,
                "ABCD EFGH IJKL MNPQ", true, true);
        assertEquals(666568, info.getUserType());
    }
}
