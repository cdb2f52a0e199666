package com.melrolin.poja;

/**
 * Tells which language slots of a text run (CharRunInfo) a Windows language id fills: bit 0 the
 * run's own language, bit 1 the East Asian language, bit 2 the complex script language.
 */
final class LocaleCharWidths {

    private LocaleCharWidths() {
    }

    /**
     * The result is a bit mask and always has bit 0 set.
     */
    static int getCharWidth(int languageId) {
        // Only the low 10 bits, the primary language, count. For example, 0x0411 and 0x0811 both
        // match 0x11.
        switch (languageId & 0x3FF) {
            case 0x04: // Chinese
            case 0x11: // Japanese
            case 0x12: // Korean
                return 1 | 2;
            case 0x01: // Arabic
            case 0x0D: // Hebrew
            case 0x1E: // Thai
            case 0x20: // Urdu
            case 0x29: // Farsi
            case 0x2A: // Vietnamese
            case 0x39: // Hindi
            case 0x5A: // Syriac
            case 0x65: // Divehi
                return 1 | 4;
            default:
                return 1;
        }
    }
}
