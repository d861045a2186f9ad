/*
 * Lists musical keys as numbered constants, each with a display name, the text stored in an ID3
 * key tag and a color for painting it. Ids 1 to 12 hold codes ending in A, ids 13 to 24 hold codes
 * ending in B, and ids 25 to 57 hold spelled key names that reuse colors of the coded entries.
 * fromId3Value maps tag text back to a constant, and the enum also acts as a Comparator that
 * orders constants by name.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.Color;
import java.util.Comparator;

public enum KeyEnum implements Comparator {

    /**
     * The fallback entry has an empty display name, a single space as tag text, and the color
     * black.
     */
    KEY_DEFAULT(0, "", " ", new Color(0, 0, 0)),
    KEY_MOLL_1_A(1, "1A", "1A", new Color(161, 236, 180)),
    KEY_MOLL_2_A(2, "2A", "2A", new Color(225, 243, 185)),
    KEY_MOLL_3_A(3, "3A", "3A", new Color(244, 238, 128)),
    KEY_MOLL_4_A(4, "4A", "4A", new Color(250, 229, 182)),
    KEY_MOLL_5_A(5, "5A", "5A", new Color(250, 214, 180)),
    KEY_MOLL_6_A(6, "6A", "6A", new Color(252, 193, 175)),
    KEY_MOLL_7_A(7, "7A", "7A", new Color(250, 167, 173)),
    KEY_MOLL_8_A(8, "8A", "8A", new Color(240, 163, 209)),
    KEY_MOLL_9_A(9, "9A", "9A", new Color(209, 165, 226)),
    KEY_MOLL_10_A(10, "10A", "10A", new Color(172, 166, 226)),
    KEY_MOLL_11_A(11, "11A", "11A", new Color(163, 198, 228)),
    KEY_MOLL_12_A(12, "12A", "12A", new Color(156, 232, 232)),

    KEY_DUR_1_B(13, "1B", "1B", new Color(61, 217, 110)),
    KEY_DUR_2_B(14, "2B", "2B", new Color(197, 231, 121)),
    KEY_DUR_3_B(15, "3B", "3B", new Color(244, 238, 128)),
    KEY_DUR_4_B(16, "4B", "4B", new Color(245, 205, 117)),
    KEY_DUR_5_B(17, "5B", "5B", new Color(247, 173, 108)),
    KEY_DUR_6_B(18, "6B", "6B", new Color(250, 134, 97)),
    KEY_DUR_7_B(19, "7B", "7B", new Color(245, 72, 92)),
    KEY_DUR_8_B(20, "8B", "8B", new Color(225, 69, 166)),
    KEY_DUR_9_B(21, "9B", "9B", new Color(162, 73, 199)),
    KEY_DUR_10_B(22, "10B", "10B", new Color(91, 77, 200)),
    KEY_DUR_11_B(23, "11B", "11B", new Color(72, 140, 203)),
    KEY_DUR_12_B(24, "12B", "12B", new Color(53, 206, 211)),




    KEY_MOLL_EBM(25, "Ebm", "Ebm", new Color(225, 243, 185)), // 2A


    KEY_MOLL_BBM(26, "Bbm", "Bbm", new Color(244, 238, 128)), // 3A


    KEY_MOLL_FM(27, "Fm", "Fm", new Color(250, 229, 182)), // 4A

    KEY_MOLL_CM(28, "Cm", "Cm", new Color(250, 214, 180)), // 5A

    KEY_MOLL_GM(29, "Gm", "Gm", new Color(252, 193, 175)), // 6A


    KEY_MOLL_DM(30, "Dm", "Dm", new Color(250, 167, 173)), // 7A


    KEY_MOLL_AM(31, "Am", "Am", new Color(240, 163, 209)), // 8A



    KEY_MOLL_EM(32, "Em", "Em", new Color(209, 165, 226)), // 9A


    KEY_MOLL_BM(33, "Bm", "Bm", new Color(172, 166, 226)), // 10A


    KEY_MOLL_DHM(34, "D#m", "D#m", new Color(225, 243, 185)), // 2A

    KEY_MOLL_GHM(35, "G#m", "G#m", new Color(161, 236, 180)), // 1A


    KEY_MOLL_AHM(36, "A#m", "A#m", new Color(244, 238, 128)), // 3A


    KEY_MOLL_CHM(37, "C#m", "C#m", new Color(156, 232, 232)), // 12A


    KEY_MOLL_FHM(38, "F#m", "F#m", new Color(163, 198, 228)), // 11A




    KEY_DUR_C(39, "C", "C", new Color(225, 69, 166)), // 8B
    KEY_DUR_F(40, "F", "F", new Color(245, 72, 92)), // 7B


    KEY_DUR_E(41, "E", "E", new Color(53, 206, 211)), // 12B


    KEY_DUR_A(42, "A", "A", new Color(72, 140, 203)), // 11B


    KEY_DUR_B(43, "B", "B", new Color(61, 217, 110)), // 1B


    KEY_DUR_D(44, "D", "D", new Color(91, 77, 200)), // 10B


    KEY_DUR_G(45, "G", "G", new Color(162, 73, 199)), // 9B


    KEY_DUR_AB(46, "Ab", "Ab", new Color(245, 205, 117)), // 4B

    KEY_DUR_GB(47, "Gb", "Gb", new Color(197, 231, 121)), // 2B


    KEY_DUR_DB(48, "Db", "Db", new Color(244, 238, 128)), // 3B
    KEY_DUR_EB(49, "Eb", "Eb", new Color(247, 173, 108)), // 5B


    KEY_DUR_BB(50, "Bb", "Bb", new Color(250, 134, 97)), // 6B
    KEY_DUR_FH(51, "F#", "F#", new Color(197, 231, 121)), // 2B

    KEY_DUR_CH(52, "C#", "C#", new Color(244, 238, 128)), // 3B

    KEY_MOLL_DBM(53, "Dbm", "Dbm", new Color(244, 238, 128)), // 3B

    KEY_MOLL_GBM(54, "Gbm", "Gbm", new Color(244, 238, 128)), // 3B

    KEY_MOLL_ABM(55, "Abm", "Abm", new Color(244, 238, 128)), // 3B

    KEY_MOLL_HM(56, "Hm", "Hm", new Color(244, 238, 128)), // 3B

    KEY_MOLL_H(57, "H", "H", new Color(244, 238, 128)); // 3B

    public int id;
    public String id3Value;
    public String name;
    public Color color;


    /**
     * Parameters run id, name, id3Value, color; every constant except KEY_DEFAULT passes the same
     * string for name and id3Value.
     */
    private KeyEnum(int id, String name, String id3Value, Color color) {

        this.id = id;
        this.name = name;
        this.color = color;
        this.id3Value = id3Value;
    }


    /**
     * Searches all constants in declaration order with a case-sensitive equals and returns the
     * first match. Null input yields null, while unknown text yields KEY_DEFAULT, so "8A" gives
     * KEY_MOLL_8_A but "8a" gives KEY_DEFAULT.
     */
    public static KeyEnum fromId3Value(String id3Key) {

        if (id3Key == null) {

            return null;
        }

        for (KeyEnum key : KeyEnum.values()) {

            if (key.id3Value.equals(id3Key)) {

                return key;
            }
        }

        return KEY_DEFAULT;
    }


    /**
     * Display text is the name, so KEY_DEFAULT renders as empty text.
     */
    @Override
    public final String toString() {

        return name;
    }


    /**
     * Casts both arguments, so anything other than a KeyEnum raises ClassCastException. Ordering
     * goes by name, case-insensitive and character by character, not by id. For example, "10A"
     * sorts before "1A" because '0' comes before 'A', and KEY_DEFAULT, with its empty name, sorts
     * first.
     */
    @Override
    public final int compare(Object key1, Object key2) {

        KeyEnum key1Not = (KeyEnum) key1;
        KeyEnum key2Not = (KeyEnum) key2;

        return key1Not.name.compareToIgnoreCase(key2Not.name);
    }

}
