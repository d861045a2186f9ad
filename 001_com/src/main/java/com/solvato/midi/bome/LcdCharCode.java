/*
 * Maps each character the LCD can show to the high and low nibble of its character code, and fills
 * a lookup table from the character string to its constant when the class loads. forCharacter
 * reads that table and falls back to the space code for any string it does not hold.
 */
package com.solvato.midi.bome;

import java.util.HashMap;

/**
 * definition for char codes of LCD Display and bome MIDI LCD Display
 *
 */
public enum LcdCharCode {
	
	/**
	 * msbValue = high nibble, lsbValue = low nibble of the character code
	 */
	CHAR_A			("A", 4, 1),       
	CHAR_B			("B", 4, 2), 
	CHAR_C			("C", 4, 3), 
	CHAR_D			("D", 4, 4), 
	CHAR_E			("E", 4, 5), 
	CHAR_F			("F", 4, 6), 
	CHAR_G			("G", 4, 7), 
	CHAR_H			("H", 4, 8), 
	CHAR_I			("I", 4, 9), 
	CHAR_J			("J", 4, 10), 
	CHAR_K			("K", 4, 11), 
	CHAR_L			("L", 4, 12), 
	CHAR_M			("M", 4, 13),
	CHAR_N			("N", 4, 14), 
	CHAR_O			("O", 4, 15), // = 79 (dec.) O
	CHAR_P			("P", 5, 0), 
	CHAR_Q			("Q", 5, 1), 
	CHAR_R			("R", 5, 2), 
	CHAR_S			("S", 5, 3),
	CHAR_T			("T", 5, 4), 
	CHAR_U			("U", 5, 5), 
	CHAR_V			("V", 5, 6), 
	CHAR_W			("W", 5, 7), 
	CHAR_X			("X", 5, 8), 
	CHAR_Y			("Y", 5, 9), 
	CHAR_Z			("Z", 5, 10), 
	CHAR_a			("a", 6, 1), 
	CHAR_b			("b", 6, 2), 
	CHAR_c			("c", 6, 3), 
	CHAR_d			("d", 6, 4), 
	CHAR_e			("e", 6, 5), 
	CHAR_f			("f", 6, 6), 
	CHAR_g			("g", 6, 7), 
	CHAR_h			("h", 6, 8), 
	CHAR_i			("i", 6, 9), 
	CHAR_j			("j", 6, 10), 
	CHAR_k			("k", 6, 11), 
	CHAR_l			("l", 6, 12), 
	CHAR_m			("m", 6, 13), 
	CHAR_n			("n", 6, 14), 
	CHAR_o			("o", 6, 15), 
	CHAR_p			("p", 7, 0), 
	CHAR_q			("q", 7, 1), 
	CHAR_r			("r", 7, 2), 
	CHAR_s			("s", 7, 3), 
	CHAR_t			("t", 7, 4), 
	CHAR_u			("u", 7, 5), 
	CHAR_v			("v", 7, 6), 
	CHAR_w			("w", 7, 7), 
	CHAR_x			("x", 7, 8), 
	CHAR_y			("y", 7, 9), 
	CHAR_z			("z", 7, 10), 
	CHAR_ae			("\u00e4", 9, 1), 
	CHAR_AE			("\u00c4", 13, 1),
	CHAR_ue			("\u00fc", 9, 9), 
	CHAR_UE			("\u00dc", 13, 9), 
	CHAR_oe			("\u00f6", 9, 7), 
	CHAR_OE			("\u00d6", 13, 7), 
	CHAR_1			("1", 3, 1), 
	CHAR_2			("2", 3, 2), 
	CHAR_3			("3", 3, 3), 
	CHAR_4			("4", 3, 4), 
	CHAR_5			("5", 3, 5), 
	CHAR_6			("6", 3, 6), 
	CHAR_7			("7", 3, 7), 
	CHAR_8			("8", 3, 8), 
	CHAR_9			("9", 3, 9), 
	CHAR_0			("0", 3, 0),
	CHAR_HYPHEN		("-", 2, 13),
	CHAR_SPACE		(" ", 2, 0),
	CHAR_COMMA		(",", 2, 12),
	CHAR_AND		("&", 2, 6),
	CHAR_DOUBLE_POINT (":", 3, 10),
	CHAR_BRACKET_OPEN ("(", 2, 8),
	CHAR_BRACKET_CLOSE (")", 2, 9),
	CHAR_STAR		("*", 2, 10),  // = 42 (dec.) *
	CHAR_PLUS		("+", 2, 11),
	CHAR_QUESTION_MARK("?", 3, 15),
	CHAR_EQUALS		("=", 3, 13),
	;

	/**
	 * The full code is msbValue * 16 + lsbValue; for example CHAR_A gives 4 * 16 + 1 = 65.
	 */
	public int msbValue;
	public int lsbValue;
	public String character;
	
	/**
	 * Raw map from the one-character string to its constant; every key is distinct, so it holds
	 * one entry per constant.
	 */
	public static HashMap characterMap;
	
	static{
		// Sized to the number of constants.
		characterMap = new HashMap(LcdCharCode.values().length);
		for (LcdCharCode code : LcdCharCode.values()){
			characterMap.put(code.character, code);
		}
	}	
	LcdCharCode(String ch, int msb, int lsb){
		this.character = ch;
		this.msbValue = msb;
		this.lsbValue = lsb;
	}
	
	/**
	 * {@link LcdCharCode} for the character; if not found, Space is returned
	 * @param ch the character to be shown on bome midi LCD Display
	 */
	public static LcdCharCode forCharacter(String ch){
		// Matching is exact and case-sensitive, so "a" and "A" find different entries; null,
		// multi-character or unlisted strings find nothing.
		LcdCharCode code = (LcdCharCode)characterMap.get(ch);
		if (code==null)
			code = LcdCharCode.CHAR_SPACE; //space
		return code;
	}

	@Override
	public String toString() {
		// Prints the displayed character, such as "A", instead of the constant name.
		return character;
	}
}
