/*
 * Checked exception carrying a diagnostic message and the PptFileContainer it concerns.
 */
package com.melrolin.poja;

class ProfileException extends Exception {
    final PptFileContainer profile;

    public ProfileException(final PptFileContainer sc, String diagnost) {
        super(diagnost);
        profile = sc;
    }
}
