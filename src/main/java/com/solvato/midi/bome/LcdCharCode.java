package com.solvato.midi.bome;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum contains all usable LCD characters, from A to z, numbers,
 * Umlautchars and special chars.
 */
public enum LcdCharCode {
    /**
     * A
     */
    CHAR_A("A", 4, 1),
    /**
     * B
     */
    CHAR_B("B", 4, 2),
    /**
     * C
     */
    CHAR_C("C", 4, 3),
    /**
     * D
     */
    CHAR_D("D", 4, 4),
    /**
     * E
     */
    CHAR_E("E", 4, 5),
    /**
     * F
     */
    CHAR_F("F", 4, 6),
    /**
     * G
     */
    CHAR_G("G", 4, 7),
    /**
     * H
     */
    CHAR_H("H", 4, 8),
    /**
     * I
     */
    CHAR_I("I", 4, 9),
    /**
     * J
     */
    CHAR_J("J", 4, 10),
    /**
     * K
     */
    CHAR_K("K", 4, 11),
    /**
     * L
     */
    CHAR_L("L", 4, 12),
    /**
     * M
     */
    CHAR_M("M", 4, 13),
    /**
     * N
     */
    CHAR_N("N", 4, 14),
    /**
     * O
     */
    CHAR_O("O", 4, 15),
    /**
     * P
     */
    CHAR_P("P", 5, 0),
    /**
     * Q
     */
    CHAR_Q("Q", 5, 1),
    /**
     * R
     */
    CHAR_R("R", 5, 2),
    /**
     * S
     */
    CHAR_S("S", 5, 3),
    /**
     * T
     */
    CHAR_T("T", 5, 4),
    /**
     * U
     */
    CHAR_U("U", 5, 5),
    /**
     * V
     */
    CHAR_V("V", 5, 6),
    /**
     * W
     */
    CHAR_W("W", 5, 7),
    /**
     * X
     */
    CHAR_X("X", 5, 8),
    /**
     * Y
     */
    CHAR_Y("Y", 5, 9),
    /**
     * Z
     */
    CHAR_Z("Z", 5, 10),
    /**
     * lower case latin letter a
     */
    CHAR_a("a", 6, 1),
    /**
     * lower case latin letter b
     */
    CHAR_b("b", 6, 2),
    /**
     * lower case latin letter c
     */
    CHAR_c("c", 6, 3),
    /**
     * lower case latin letter d
     */
    CHAR_d("d", 6, 4),
    /**
     * lower case latin letter e
     */
    CHAR_e("e", 6, 5),
    /**
     * lower case latin letter f
     */
    CHAR_f("f", 6, 6),
    /**
     * lower case latin letter g
     */
    CHAR_g("g", 6, 7),
    /**
     * lower case latin letter h
     */
    CHAR_h("h", 6, 8),
    /**
     * lower case latin letter i
     */
    CHAR_i("i", 6, 9),
    /**
     * lower case latin letter j
     */
    CHAR_j("j", 6, 10),
    /**
     * lower case latin letter k
     */
    CHAR_k("k", 6, 11),
    /**
     * lower case latin letter l
     */
    CHAR_l("l", 6, 12),
    /**
     * lower case latin letter m
     */
    CHAR_m("m", 6, 13),
    /**
     * lower case latin letter n
     */
    CHAR_n("n", 6, 14),
    /**
     * lower case latin letter o
     */
    CHAR_o("o", 6, 15),
    /**
     * lower case latin letter p
     */
    CHAR_p("p", 7, 0),
    /**
     * lower case latin letter q
     */
    CHAR_q("q", 7, 1),
    /**
     * lower case latin letter r
     */
    CHAR_r("r", 7, 2),
    /**
     * lower case latin letter s
     */
    CHAR_s("s", 7, 3),
    /**
     * lower case latin letter t
     */
    CHAR_t("t", 7, 4),
    /**
     * lower case latin letter u
     */
    CHAR_u("u", 7, 5),
    /**
     * lower case latin letter v
     */
    CHAR_v("v", 7, 6),
    /**
     * lower case latin letter w
     */
    CHAR_w("w", 7, 7),
    /**
     * lower case latin letter x
     */
    CHAR_x("x", 7, 8),
    /**
     * lower case latin letter y
     */
    CHAR_y("y", 7, 9),
    /**
     * lower case latin letter z
     */
    CHAR_z("z", 7, 10),

    /**
     * lower case umlaut a
     */
    CHAR_ae("ä", 9, 1),
    /**
     * upper case umlaut a
     */
    CHAR_AE("Ä", 13, 1),

    /**
     * lower case umlaut u
     */
    CHAR_ue("ü", 9, 9),
    /**
     * upper case umlaut u
     */
    CHAR_UE("Ü", 13, 9),

    /**
     * lower case umlaut o
     */
    CHAR_oe("ö", 9, 7),
    /**
     * upper case umlaut o
     */
    CHAR_OE("Ö", 13, 7),

    /**
     * digit 1
     */
    CHAR_1("1", 3, 1),
    /**
     * digit 2
     */
    CHAR_2("2", 3, 2),
    /**
     * digit 3
     */
    CHAR_3("3", 3, 3),
    /**
     * digit 4
     */
    CHAR_4("4", 3, 4),
    /**
     * digit 5
     */
    CHAR_5("5", 3, 5),
    /**
     * digit 6
     */
    CHAR_6("6", 3, 6),
    /**
     * digit 7
     */
    CHAR_7("7", 3, 7),
    /**
     * digit 8
     */
    CHAR_8("8", 3, 8),
    /**
     * digit 9
     */
    CHAR_9("9", 3, 9),
    /**
     * digit 0
     */
    CHAR_0("0", 3, 0),

    /**
     * Symbol -
     */
    CHAR_HYPHEN("-", 2, 13),
    /**
     * empty char
     */
    CHAR_SPACE(" ", 2, 0),
    /**
     * Symbol ,
     */
    CHAR_COMMA(",", 2, 12),
    /**
     * Symbol &
     */
    CHAR_AND("&", 2, 6),
    /**
     * Symbol :
     */
    CHAR_DOUBLE_POINT(":", 3, 10),
    /**
     * Symbol (
     */
    CHAR_BRACKET_OPEN("(", 2, 8),
    /**
     * Symbol )
     */
    CHAR_BRACKET_CLOSE(")", 2, 9),
    /**
     * Symbol *
     */
    CHAR_STAR("*", 2, 10),
    /**
     * Symbol +
     */
    CHAR_PLUS("+", 2, 11),
    /**
     * Symbol ?
     */
    CHAR_QUESTION_MARK("?", 3, 15),
    /**
     * Symbol =
     */
    CHAR_EQUALS("=", 3, 13);

    /**
     * MSB nibble of midi command.
     */
    public int msb;
    /**
     * LSB nibble of midi command.
     */
    public int lsb;
    /**
     * The displayable character.
     */
    public String ch;
    /**
     * Static {@code Map} instance to seek the right code to the given char.
     */
    private static Map<String, LcdCharCode> charMap = new HashMap<>(
            LcdCharCode.values().length);

    static {
        // Runs after all constants are built. The constructor cannot add entries itself, because
        // static fields declared after the constants are still unset while the constructors run.
        // Keys are the one-character strings; a repeated character would replace the earlier
        // entry.
        for (LcdCharCode code : LcdCharCode.values()) {
            charMap.put(code.ch, code);
        }
    }

    /**
     * Creates a new digit.
     * 
     * @param character
     *            character to print
     * @param msb
     *            midi msb nibble
     * @param lsb
     *            midi lsb nibble
     */
    private LcdCharCode(final String character, final int msb, final int lsb) {
        // BomeDisplay.writeText sends msb and lsb as two separate control change values, to the
        // digit's msb and lsb controllers; for example, "A" goes out as 4 and 1. Every lsb in the
        // table lies in 0..15.
        this.ch = character;
        this.msb = msb;
        this.lsb = lsb;
    }

    /**
     * Static getter to get the right code to the given character.
     * 
     * @param character
     *            character for which the code should be returned.
     * @return Returns the {@code LcdCharCode} instance to the given character
     * or {@code CHAR_SPACE} if character was not found.
     */
    public static LcdCharCode fromCharacter(final String character) {
        LcdCharCode code;
        // Lookup is exact and case-sensitive on the whole string, so only single characters match.
        // Unknown strings and null fall back to CHAR_SPACE, since HashMap.get accepts a null key;
        // the result is never null.
        if ((code = charMap.get(character)) == null) {
            code = CHAR_SPACE;
        }
        return code;
    }

    /**
     * Returns the displayed character rather than the constant name; name() gives "CHAR_A".
     */
    @Override
    public final String toString() {
        return this.ch;
    }
}
