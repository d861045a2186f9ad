/*
 * Converts Unicode characters into two-nibble character codes for a Denon LCD, and includes a main
 * routine that checks the conversion table for consistency. A private enum lists each Unicode
 * character that has a dedicated code. A static initializer turns every constant into a DenonChar
 * and stores it in charIndex, keyed by its Unicode character. forChar looks in that index first,
 * then uses the character's own value as its code for characters 0x21 to 0xBD, and otherwise
 * returns the shared BLANK. Each DenonChar keeps its code split into upper and lower nibbles, plus
 * the character it stands for, which toString returns.
 */
package com.solvato.midi.denon.hc4500;

import java.util.HashMap;

/**
 * A character codeable with Denon's own character table for their LCD messages.
 */
class DenonChar {
    /**
     * Shared result for any character forChar cannot encode. It is built through DenonChar(char),
     * so its code is the space's value, and 0x20 splits into upper nibble 2 and lower nibble 0. It
     * is created before charIndex is initialized, which works because neither constructor reads
     * the index.
     */
    public static final DenonChar BLANK = new DenonChar(' ');

    /** The character that would be displayed for this DenonChar. */
    public char symbol;
    /** The upper 4 bit of the Denon character code (0-F). */
    public int upperNibble;
    /** The lower 4 bit of the Denon character code (0-F). */
    public int lowerNibble;

    /** Maps Unicode characters to their corresponding Denon LCD character. */
    public static HashMap<Character, DenonChar> charIndex = new HashMap<Character, DenonChar>(UnicodeDenonCode.values().length);

    /** A Unicode character that can be encoded using exactly one Denon character. */
    private enum UnicodeDenonCode {
        // In ASCII range
        DOLLAR_SIGN('\u0024', 0xAB),
        // Space-like
        NO_BREAK_SPACE('\u00A0', 0x20), // ⍽
        // Windows 1252 range
        INVERTED_EXCLAMATION_MARK('\u00A1', 0x8E),
        CENT_SIGN('\u00A2', 0xEE),
        POUND_SIGN('\u00A3', 0xAA),
        CURRENCY_SIGN('\u00A4', 0x24),
        YEN_SIGN('\u00A5', 0x59),
        BROKEN_BAR('\u00A6', 0x7C),
        SECTION_SIGN('\u00A7', 0xBF),
        DIAERESIS('\u00A8', 0x22),
        COPYRIGHT_SIGN('\u00A9', 0xA2),
        FEMININE_ORDINAL_INDICATOR('\u00AA', 0x61),
        LEFT_POINTING_DOUBLE_ANGLE_QUOTATION_MARK('\u00AB', 0x0C),
        NOT_SIGN('\u00AC', 0x2D), // - (not very similar)
        SOFT_HYPHEN('\u00AD', 0x2D),
        REGISTERED_SIGN('\u00AE', 0x52),
        MACRON('\u00AF', 0x7E),
        DEGREE_SIGN('\u00B0', 0xBB),
        PLUS_MINUS_SIGN('\u00B1', 0xB4),
        ACUTE_ACCENT('\u00B4', 0x27),
        MICRO_SIGN('\u00B5', 0xB8), // dropped dot
        PILCROW_SIGN('\u00B6', 0x50),
        MIDDLE_DOT('\u00B7', 0x1F), // bullet point; recheck similarity
        BULLET('\u2022', 0x1F), // bullet point; recheck similarity
        CEDILLA('\u00B8', 0x2C),
        SUPERSCRIPT_ONE('\u00B9', 0xB1),
        MASCULINE_ORDINAL_INDICATOR('\u00BA', 0xBB),
        RIGHT_POINTING_DOUBLE_ANGLE_QUOTATION_MARK('\u00BB', 0x0D),
        INVERTED_QUESTION_MARK('\u00BF', 0xB9), // special "?."
        LATIN_CAPITAL_LETTER_A_WITH_GRAVE('\u00C0', 0xC1),
        LATIN_CAPITAL_LETTER_A_WITH_ACUTE('\u00C1', 0xC0),
        LATIN_CAPITAL_LETTER_A_WITH_CIRCUMFLEX('\u00C2', 0xD0),
        LATIN_CAPITAL_LETTER_A_WITH_TILDE('\u00C3', 0xE0),
        LATIN_CAPITAL_LETTER_A_WITH_DIAERESIS('\u00C4', 0xD1),
        LATIN_CAPITAL_LETTER_A_WITH_RING_ABOVE('\u00C5', 0xE1),
        LATIN_CAPITAL_LETTER_AE('\u00C6', 0xE2),
        LATIN_CAPITAL_LETTER_C_WITH_CEDILLA('\u00C7', 0x8B),
        LATIN_CAPITAL_LETTER_E_WITH_GRAVE('\u00C8', 0xC3),
        LATIN_CAPITAL_LETTER_E_WITH_ACUTE('\u00C9', 0xC2),
        LATIN_CAPITAL_LETTER_E_WITH_CIRCUMFLEX('\u00CA', 0xD2),
        LATIN_CAPITAL_LETTER_E_WITH_DIAERESIS('\u00CB', 0xD3),
        LATIN_CAPITAL_LETTER_I_WITH_GRAVE('\u00CC', 0xC5),
        LATIN_CAPITAL_LETTER_I_WITH_ACUTE('\u00CD', 0xC4),
        LATIN_CAPITAL_LETTER_I_WITH_CIRCUMFLEX('\u00CE', 0xD4),
        LATIN_CAPITAL_LETTER_I_WITH_DIAERESIS('\u00CF', 0xD5),
        LATIN_CAPITAL_LETTER_ETH('\u00D0', 0xCE),
        LATIN_CAPITAL_LETTER_N_WITH_TILDE('\u00D1', 0x8A),
        LATIN_CAPITAL_LETTER_O_WITH_GRAVE('\u00D2', 0xC7),
        LATIN_CAPITAL_LETTER_O_WITH_ACUTE('\u00D3', 0xC6),
        LATIN_CAPITAL_LETTER_O_WITH_CIRCUMFLEX('\u00D4', 0xD6),
        LATIN_CAPITAL_LETTER_O_WITH_TILDE('\u00D5', 0xE6),
        LATIN_CAPITAL_LETTER_O_WITH_DIAERESIS('\u00D6', 0xD7),
        MULTIPLICATION_SIGN('\u00D7', 0x78), // similar to 'x' (not very similar)
        LATIN_CAPITAL_LETTER_O_WITH_STROKE('\u00D8', 0xE7),
        LATIN_CAPITAL_LETTER_U_WITH_GRAVE('\u00D9', 0xC9),
        LATIN_CAPITAL_LETTER_U_WITH_ACUTE('\u00DA', 0xC8),
        LATIN_CAPITAL_LETTER_U_WITH_CIRCUMFLEX('\u00DB', 0xD8),
        LATIN_CAPITAL_LETTER_U_WITH_DIAERESIS('\u00DC', 0xD9),
        LATIN_CAPITAL_LETTER_Y_WITH_ACUTE('\u00DD', 0xE5),
        LATIN_CAPITAL_LETTER_THORN('\u00DE', 0xE8),
        LATIN_SMALL_LETTER_SHARP_S('\u00DF', 0x8D),
        LATIN_SMALL_LETTER_A_WITH_GRAVE('\u00E0', 0x81),
        LATIN_SMALL_LETTER_A_WITH_ACUTE('\u00E1', 0x80),
        LATIN_SMALL_LETTER_A_WITH_CIRCUMFLEX('\u00E2', 0x90),
        LATIN_SMALL_LETTER_A_WITH_TILDE('\u00E3', 0xF0),
        LATIN_SMALL_LETTER_A_WITH_DIAERESIS('\u00E4', 0x91),
        LATIN_SMALL_LETTER_A_WITH_RING_ABOVE('\u00E5', 0xF1),
        LATIN_SMALL_LETTER_AE('\u00E6', 0xF2),
        LATIN_SMALL_LETTER_C_WITH_CEDILLA('\u00E7', 0x9B),
        LATIN_SMALL_LETTER_E_WITH_GRAVE('\u00E8', 0x83),
        LATIN_SMALL_LETTER_E_WITH_ACUTE('\u00E9', 0x82),
        LATIN_SMALL_LETTER_E_WITH_CIRCUMFLEX('\u00EA', 0x92),
        LATIN_SMALL_LETTER_E_WITH_DIAERESIS('\u00EB', 0x93),
        LATIN_SMALL_LETTER_I_WITH_GRAVE('\u00EC', 0x85),
        LATIN_SMALL_LETTER_I_WITH_ACUTE('\u00ED', 0x84),
        LATIN_SMALL_LETTER_I_WITH_CIRCUMFLEX('\u00EE', 0x94),
        LATIN_SMALL_LETTER_I_WITH_DIAERESIS('\u00EF', 0x95),
        LATIN_SMALL_LETTER_ETH('\u00F0', 0xDE),
        LATIN_SMALL_LETTER_N_WITH_TILDE('\u00F1', 0x9A),
        LATIN_SMALL_LETTER_O_WITH_GRAVE('\u00F2', 0x87),
        LATIN_SMALL_LETTER_O_WITH_ACUTE('\u00F3', 0x86),
        LATIN_SMALL_LETTER_O_WITH_CIRCUMFLEX('\u00F4', 0x96),
        LATIN_SMALL_LETTER_O_WITH_TILDE('\u00F5', 0xF6),
        LATIN_SMALL_LETTER_O_WITH_DIAERESIS('\u00F6', 0x97),
        DIVISION_SIGN('\u00F7', 0xBA), // roughly
        LATIN_SMALL_LETTER_O_WITH_STROKE('\u00F8', 0xF7),
        LATIN_SMALL_LETTER_U_WITH_GRAVE('\u00F9', 0x89),
        LATIN_SMALL_LETTER_U_WITH_ACUTE('\u00FA', 0x88),
        LATIN_SMALL_LETTER_U_WITH_CIRCUMFLEX('\u00FB', 0x98),
        LATIN_SMALL_LETTER_U_WITH_DIAERESIS('\u00FC', 0x99),
        LATIN_SMALL_LETTER_Y_WITH_ACUTE('\u00FD', 0xF5),
        LATIN_SMALL_LETTER_THORN('\u00FE', 0xF8),
        LATIN_SMALL_LETTER_Y_WITH_DIAERESIS('\u00FF', 0x79),
        // Latin Extended-A block
        LATIN_CAPITAL_LETTER_A_WITH_MACRON('\u0100', 0x41),
        LATIN_SMALL_LETTER_A_WITH_MACRON('\u0101', 0x61),
        LATIN_CAPITAL_LETTER_A_WITH_BREVE('\u0102', 0x41),
        LATIN_SMALL_LETTER_A_WITH_BREVE('\u0103', 0x61),
        LATIN_CAPITAL_LETTER_A_WITH_OGONEK('\u0104', 0x41),
        LATIN_SMALL_LETTER_A_WITH_OGONEK('\u0105', 0x61),
        LATIN_CAPITAL_LETTER_C_WITH_ACUTE('\u0106', 0xEB),
        LATIN_SMALL_LETTER_C_WITH_ACUTE('\u0107', 0xFB),
        LATIN_CAPITAL_LETTER_C_WITH_CIRCUMFLEX('\u0108', 0x43),
        LATIN_SMALL_LETTER_C_WITH_CIRCUMFLEX('\u0109', 0x63),
        LATIN_CAPITAL_LETTER_C_WITH_DOT_ABOVE('\u010A', 0x43),
        LATIN_SMALL_LETTER_C_WITH_DOT_ABOVE('\u010B', 0x63),
        LATIN_CAPITAL_LETTER_C_WITH_CARON('\u010C', 0xCB),
        LATIN_SMALL_LETTER_C_WITH_CARON('\u010D', 0xDB),
        LATIN_CAPITAL_LETTER_D_WITH_CARON('\u010E', 0x44),
        LATIN_SMALL_LETTER_D_WITH_CARON('\u010F', 0x64),
        LATIN_CAPITAL_LETTER_D_WITH_STROKE('\u0110', 0xCE),
        LATIN_SMALL_LETTER_D_WITH_STROKE('\u0111', 0xDE),
        LATIN_CAPITAL_LETTER_E_WITH_MACRON('\u0112', 0x45),
        LATIN_SMALL_LETTER_E_WITH_MACRON('\u0113', 0x65),
        LATIN_CAPITAL_LETTER_E_WITH_BREVE('\u0114', 0x45),
        LATIN_SMALL_LETTER_E_WITH_BREVE('\u0115', 0xA5),
        LATIN_CAPITAL_LETTER_E_WITH_DOT_ABOVE('\u0116', 0x45),
        LATIN_SMALL_LETTER_E_WITH_DOT_ABOVE('\u0117', 0x65),
        LATIN_CAPITAL_LETTER_E_WITH_OGONEK('\u0118', 0x45),
        LATIN_SMALL_LETTER_E_WITH_OGONEK('\u0119', 0x65),
        LATIN_CAPITAL_LETTER_E_WITH_CARON('\u011A', 0x45),
        LATIN_SMALL_LETTER_E_WITH_CARON('\u011B', 0xA5),
        LATIN_CAPITAL_LETTER_G_WITH_CIRCUMFLEX('\u011C', 0x47),
        LATIN_SMALL_LETTER_G_WITH_CIRCUMFLEX('\u011D', 0x67),
        LATIN_CAPITAL_LETTER_G_WITH_BREVE('\u011E', 0xA4),
        LATIN_SMALL_LETTER_G_WITH_BREVE('\u011F', 0x9D),
        LATIN_CAPITAL_LETTER_G_WITH_DOT_ABOVE('\u0120', 0x47),
        LATIN_SMALL_LETTER_G_WITH_DOT_ABOVE('\u0121', 0x67),
        LATIN_CAPITAL_LETTER_G_WITH_CEDILLA('\u0122', 0x47),
        LATIN_SMALL_LETTER_G_WITH_CEDILLA('\u0123', 0x67),
        LATIN_CAPITAL_LETTER_H_WITH_CIRCUMFLEX('\u0124', 0x48),
        LATIN_SMALL_LETTER_H_WITH_CIRCUMFLEX('\u0125', 0x68),
        LATIN_CAPITAL_LETTER_H_WITH_STROKE('\u0126', 0x48),
        LATIN_SMALL_LETTER_H_WITH_STROKE('\u0127', 0x68),
        LATIN_CAPITAL_LETTER_I_WITH_TILDE('\u0128', 0x49),
        LATIN_SMALL_LETTER_I_WITH_TILDE('\u0129', 0x69),
        LATIN_CAPITAL_LETTER_I_WITH_MACRON('\u012A', 0x49),
        LATIN_SMALL_LETTER_I_WITH_MACRON('\u012B', 0x69),
        LATIN_CAPITAL_LETTER_I_WITH_BREVE('\u012C', 0x49),
        LATIN_SMALL_LETTER_I_WITH_BREVE('\u012D', 0x69),
        LATIN_CAPITAL_LETTER_I_WITH_OGONEK('\u012E', 0x49),
        LATIN_SMALL_LETTER_I_WITH_OGONEK('\u012F', 0x69),
        LATIN_CAPITAL_LETTER_I_WITH_DOT_ABOVE('\u0130', 0xB5),
        LATIN_SMALL_LETTER_DOTLESS_I('\u0131', 0x69),
        LATIN_CAPITAL_LIGATURE_IJ('\u0132', 0x8F),
        LATIN_SMALL_LIGATURE_IJ('\u0133', 0x9F),
        LATIN_CAPITAL_LETTER_J_WITH_CIRCUMFLEX('\u0134', 0x4A),
        LATIN_SMALL_LETTER_J_WITH_CIRCUMFLEX('\u0135', 0x6A),
        LATIN_CAPITAL_LETTER_K_WITH_CEDILLA('\u0136', 0x4B),
        LATIN_SMALL_LETTER_K_WITH_CEDILLA('\u0137', 0x6B),
        LATIN_SMALL_LETTER_KRA('\u0138', 0x6B),
        LATIN_CAPITAL_LETTER_L_WITH_ACUTE('\u0139', 0x4C),
        LATIN_SMALL_LETTER_L_WITH_ACUTE('\u013A', 0x6C),
        LATIN_CAPITAL_LETTER_L_WITH_CEDILLA('\u013B', 0x4C),
        LATIN_SMALL_LETTER_L_WITH_CEDILLA('\u013C', 0x6C),
        LATIN_CAPITAL_LETTER_L_WITH_CARON('\u013D', 0x4C),
        LATIN_SMALL_LETTER_L_WITH_CARON('\u013E', 0x6C),
        LATIN_CAPITAL_LETTER_L_WITH_MIDDLE_DOT('\u013F', 0xCF),
        LATIN_SMALL_LETTER_L_WITH_MIDDLE_DOT('\u0140', 0xDF),
        LATIN_CAPITAL_LETTER_L_WITH_STROKE('\u0141', 0x4C),
        LATIN_SMALL_LETTER_L_WITH_STROKE('\u0142', 0x6C),
        LATIN_CAPITAL_LETTER_N_WITH_ACUTE('\u0143', 0x4E),
        LATIN_SMALL_LETTER_N_WITH_ACUTE('\u0144', 0xB6),
        LATIN_CAPITAL_LETTER_N_WITH_CEDILLA('\u0145', 0x4E),
        LATIN_SMALL_LETTER_N_WITH_CEDILLA('\u0146', 0x6E),
        LATIN_CAPITAL_LETTER_N_WITH_CARON('\u0147', 0x4E),
        LATIN_SMALL_LETTER_N_WITH_CARON('\u0148', 0xA6),
        LATIN_SMALL_LETTER_N_PRECEDED_BY_APOSTROPHE('\u0149', 0x6E),
        LATIN_CAPITAL_LETTER_ENG('\u014A', 0xE9),
        LATIN_SMALL_LETTER_ENG('\u014B', 0xF9),
        LATIN_CAPITAL_LETTER_O_WITH_MACRON('\u014C', 0x4F),
        LATIN_SMALL_LETTER_O_WITH_MACRON('\u014D', 0x6F),
        LATIN_CAPITAL_LETTER_O_WITH_BREVE('\u014E', 0x4F),
        LATIN_SMALL_LETTER_O_WITH_BREVE('\u014F', 0x6F),
        LATIN_CAPITAL_LETTER_O_WITH_DOUBLE_ACUTE('\u0150', 0xD7),
        LATIN_SMALL_LETTER_O_WITH_DOUBLE_ACUTE('\u0151', 0x97),
        LATIN_CAPITAL_LIGATURE_OE('\u0152', 0xE3),
        LATIN_SMALL_LIGATURE_OE('\u0153', 0xF3),
        LATIN_CAPITAL_LETTER_R_WITH_ACUTE('\u0154', 0xEA),
        LATIN_SMALL_LETTER_R_WITH_ACUTE('\u0155', 0xFA),
        LATIN_CAPITAL_LETTER_R_WITH_CEDILLA('\u0156', 0x52),
        LATIN_SMALL_LETTER_R_WITH_CEDILLA('\u0157', 0x72),
        LATIN_CAPITAL_LETTER_R_WITH_CARON('\u0158', 0xCA),
        LATIN_SMALL_LETTER_R_WITH_CARON('\u0159', 0xDA),
        LATIN_CAPITAL_LETTER_S_WITH_ACUTE('\u015A', 0xEC),
        LATIN_SMALL_LETTER_S_WITH_ACUTE('\u015B', 0xFC),
        LATIN_CAPITAL_LETTER_S_WITH_CIRCUMFLEX('\u015C', 0x53),
        LATIN_SMALL_LETTER_S_WITH_CIRCUMFLEX('\u015D', 0x73),
        LATIN_CAPITAL_LETTER_S_WITH_CEDILLA('\u015E', 0x8C),
        LATIN_SMALL_LETTER_S_WITH_CEDILLA('\u015F', 0x9C),
        LATIN_CAPITAL_LETTER_S_WITH_CARON('\u0160', 0xCC),
        LATIN_SMALL_LETTER_S_WITH_CARON('\u0161', 0xDC),
        LATIN_CAPITAL_LETTER_T_WITH_CEDILLA('\u0162', 0x54),
        LATIN_SMALL_LETTER_T_WITH_CEDILLA('\u0163', 0x74),
        LATIN_CAPITAL_LETTER_T_WITH_CARON('\u0164', 0x54),
        LATIN_SMALL_LETTER_T_WITH_CARON('\u0165', 0x74),
        LATIN_CAPITAL_LETTER_T_WITH_STROKE('\u0166', 0x54),
        LATIN_SMALL_LETTER_T_WITH_STROKE('\u0167', 0x74),
        LATIN_CAPITAL_LETTER_U_WITH_TILDE('\u0168', 0x55),
        LATIN_SMALL_LETTER_U_WITH_TILDE('\u0169', 0xB7),
        LATIN_CAPITAL_LETTER_U_WITH_MACRON('\u016A', 0x55),
        LATIN_SMALL_LETTER_U_WITH_MACRON('\u016B', 0x75),
        LATIN_CAPITAL_LETTER_U_WITH_BREVE('\u016C', 0x55),
        LATIN_SMALL_LETTER_U_WITH_BREVE('\u016D', 0x75),
        LATIN_CAPITAL_LETTER_U_WITH_RING_ABOVE('\u016E', 0x55),
        LATIN_SMALL_LETTER_U_WITH_RING_ABOVE('\u016F', 0x75),
        LATIN_CAPITAL_LETTER_U_WITH_DOUBLE_ACUTE('\u0170', 0xD9),
        LATIN_SMALL_LETTER_U_WITH_DOUBLE_ACUTE('\u0171', 0x99),
        LATIN_CAPITAL_LETTER_U_WITH_OGONEK('\u0172', 0x55),
        LATIN_SMALL_LETTER_U_WITH_OGONEK('\u0173', 0x75),
        LATIN_CAPITAL_LETTER_W_WITH_CIRCUMFLEX('\u0174', 0x57),
        LATIN_SMALL_LETTER_W_WITH_CIRCUMFLEX('\u0175', 0xF4),
        LATIN_CAPITAL_LETTER_Y_WITH_CIRCUMFLEX('\u0176', 0x59),
        LATIN_SMALL_LETTER_Y_WITH_CIRCUMFLEX('\u0177', 0xE4),
        LATIN_CAPITAL_LETTER_Y_WITH_DIAERESIS('\u0178', 0x59),
        LATIN_CAPITAL_LETTER_Z_WITH_ACUTE('\u0179', 0xED),
        LATIN_SMALL_LETTER_Z_WITH_ACUTE('\u017A', 0xFD),
        LATIN_CAPITAL_LETTER_Z_WITH_DOT_ABOVE('\u017B', 0x5A),
        LATIN_SMALL_LETTER_Z_WITH_DOT_ABOVE('\u017C', 0x7A),
        LATIN_CAPITAL_LETTER_Z_WITH_CARON('\u017D', 0xCD),
        LATIN_SMALL_LETTER_Z_WITH_CARON('\u017E', 0xDD),
        LATIN_CAPITAL_LETTER_G_WITH_CARON('\u01E6', 0xA4),
        LATIN_SMALL_LETTER_G_WITH_CARON('\u01E7', 0x9D),
        // Greek
        GREEK_SMALL_LETTER_ALPHA('\u03B1', 0xA1),
        GREEK_SMALL_LETTER_PI('\u03C0', 0xA8),
        // Symbols
        EURO_SIGN('\u20AC', 0x45);

        /**
         * Key for charIndex; being a char, it can only hold characters from the Basic Multilingual
         * Plane.
         */
        public char unicode;
        /**
         * Every value listed fits in one byte, and only the low eight bits could reach a DenonChar
         * anyway, since the constructor masks each nibble to four bits.
         */
        public int denonCode;

        UnicodeDenonCode(char unicode, int denonCode) {
            this.unicode = unicode;
            this.denonCode = denonCode;
        }
    }

    static {
        // Runs once at class load and creates one DenonChar per constant, so forChar returns the
        // same instance for a mapped character on every call.
        for (UnicodeDenonCode unicodeCharacter : UnicodeDenonCode.values()) {
            charIndex.put(unicodeCharacter.unicode, new DenonChar(unicodeCharacter.unicode, unicodeCharacter.denonCode));
        }
    }

    /** Creates a new DenonChar the Denon code of which is given. */
    DenonChar(char symbol, int denonCode) {
        this.symbol = symbol;
        // Shift then mask keeps bits 4 to 7, so 0xAB gives 0xA. Any bits above 7 are dropped, so
        // 0x1AB would also give 0xA.
        this.upperNibble = (denonCode >> 4) & 0xF;
        // Masking keeps bits 0 to 3, so 0xAB gives 0xB.
        this.lowerNibble = denonCode & 0xF;
    }

    /** Tries to find a Denon character for the given Unicode character.
     * @return The Denon character or, failing to find a one, a "blank" space. */
    public static DenonChar forChar(char unicode) {
        // Table entries win over the identity fallback below. That is why listed characters inside
        // the fallback range, such as '$' or U+00A4, get their table code.
        DenonChar lcdText = charIndex.get(unicode);
        if (lcdText != null) {
            return lcdText;
        }
        // Excludes the space and every control character below it, so forChar(' ') returns BLANK
        // rather than a new object. The upper bound is exclusive, making 0xBD the last character
        // encoded by its own value.
        if (unicode > ' ' && unicode < 0xBE) { // between space and "vulgar fraction three quarters"
            // Builds a fresh object on each call instead of caching it. For 'A' (0x41) the code
            // splits into nibbles 4 and 1. Characters 0x7F to 0x9F have no table entry, so they
            // also take this path.
            return new DenonChar(unicode);
        }
        // Reached for space, control characters, and unlisted characters at or above 0xBE, such as
        // U+2013.
        return BLANK;
    }

    /** Creates a new DenonChar whose Denon code equals the given Unicode character. */
    DenonChar(char symbol) {
        // Passes the char as the int code, so only its low eight bits reach the nibbles. forChar
        // calls this only for values 0x21 to 0xBD, which fit in one byte.
        this(symbol, symbol);
    }

    @Override
    public String toString() {
        // Returns the displayed symbol, not the code, so the no-break space entry prints as U+00A0
        // even though its code is 0x20.
        return String.valueOf(symbol);
    }

    /**
     * Prints one line per finding to standard output and changes no state. It reads the raw enum
     * constants and never uses charIndex or forChar.
     */
    public static void main(String[] args) {
        // Reverse lookups built during the scan. One is keyed by Unicode character to spot
        // duplicates, the other by code to find unused codes. In denonCodes a later constant with
        // the same code replaces an earlier one, which does not matter because only key presence
        // is tested.
        HashMap<Character, UnicodeDenonCode> unicodeChars = new HashMap<>();
        HashMap<Integer, UnicodeDenonCode> denonCodes = new HashMap<>();
        for (UnicodeDenonCode entry : UnicodeDenonCode.values()) {
            // Flags codes below 8, printing the constant name and the code in hex.
            if (entry.denonCode < 8) {
                System.out.println(String.format("Steuerzeichen! %s (0x%04X)", entry, entry.denonCode));
            }
            // Flags an entry whose code equals its own character value. forChar's identity
            // fallback would give the same code without the entry when the character lies in 0x21
            // to 0xBD.
            if (entry.denonCode == entry.unicode) {
                System.out.println(String.format("Redundant: %s (0x%04X)", entry, entry.denonCode));
            }
            // Must run before the put on the following lines so an earlier constant with the same
            // character can be found. The message differs depending on whether both constants
            // carry the same code.
            if (unicodeChars.containsKey(entry.unicode)) {
                if (entry.denonCode == unicodeChars.get(entry.unicode).denonCode) {
                    System.out.println(String.format("Doppelt: %s %s", entry, unicodeChars.get(entry.unicode)));
                }
                else {
                    System.out.println(String.format("Doppelt aber ungleich! %s %s", entry, unicodeChars.get(entry.unicode)));
                }
            }
            unicodeChars.put(entry.unicode, entry);
            denonCodes.put(entry.denonCode, entry);
        }

        // Walks every code from 0x80 through 0xFE and reports each one that no constant uses,
        // except the codes named in the skip condition.
        for (int i = 0x80; i <= 0xFE; i++) {
            if (i == 0x9E || i == 0xA3 || i == 0xA0 || i == 0xA7 ||
                    (i >= 0xAC && i <= 0xAF) || (i >= 0xB2 && i <= 0xB3) || (i >= 0xBC && i <= 0xBE) ||
                    i == 0xA9 || i == 0xB0 || i == 0xEF || i == 0xFE) {
                continue;
            }
            // denonCodes is keyed by Integer, so boxing the int loop variable matches the stored
            // keys directly.
            if (!denonCodes.containsKey(i)) {
                // %c prints the char with that numeric value, not the glyph the LCD would show for
                // the code.
                System.out.println(String.format("Denon-Code fehlt: %c (0x%02X)", (char) i, i));
            }
        }

        // Walks U+00A0 through U+017E, the Latin-1 upper half and most of Latin Extended-A, and
        // reports characters that have no constant, apart from the two skipped sub-ranges.
        for (int i = 0xA0; i <= 0x17E; i++) {
            if ((i >= 0xB2 && i <= 0xB3) || (i >= 0xBC && i <= 0xBE)) {
                continue;
            }
            // The cast to char is needed because the map is keyed by Character; an autoboxed
            // Integer key would never match.
            if (!unicodeChars.containsKey((char) i)) {
                System.out.println(String.format("Unicode-Zeichen fehlt: %c (0x%02X)", (char) i, i));
            }
        }
    }
}
