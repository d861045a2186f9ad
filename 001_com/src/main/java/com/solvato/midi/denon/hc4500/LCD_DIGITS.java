/*
 * Maps each of the 24 LCD digit positions to a pair of MSB and LSB numbers. getDigit finds a
 * constant by building its name from the position number, and returns null after a log line when
 * no such constant exists.
 */
package com.solvato.midi.denon.hc4500;

import java.util.logging.Logger;

import proguard.annotation.KeepClassMemberNames;

/**
 * LCD digit positions of the Denon HC 4500 with their MSB and LSB numbers.
 */
@KeepClassMemberNames
public enum LCD_DIGITS {
	
	LCD_DIGITS_1(1, 1, 33),
	LCD_DIGITS_2(2, 2, 34),
	LCD_DIGITS_3(3, 3, 35),
	LCD_DIGITS_4(4, 4, 36),
	LCD_DIGITS_5(5, 5, 37),
	/**
	 * From position 6 on, both numbers skip one value (MSB 6 and LSB 38 are unused), but LSB stays
	 * MSB plus 32 in every row.
	 */
	LCD_DIGITS_6(6, 7, 39),
	LCD_DIGITS_7(7, 8, 40),
	LCD_DIGITS_8(8, 9, 41),
	LCD_DIGITS_9(9, 10, 42),
	LCD_DIGITS_10(10, 11, 43),
	LCD_DIGITS_11(11, 12, 44),
	LCD_DIGITS_12(12, 13, 45),
	LCD_DIGITS_13(13, 14, 46),
	LCD_DIGITS_14(14, 15, 47),
	LCD_DIGITS_15(15, 16, 48),
	LCD_DIGITS_16(16, 17, 49),
	LCD_DIGITS_17(17, 18, 50),
	LCD_DIGITS_18(18, 19, 51),
	LCD_DIGITS_19(19, 20, 52),
	LCD_DIGITS_20(20, 21, 53),
	LCD_DIGITS_21(21, 22, 54),
	LCD_DIGITS_22(22, 23, 55),
	LCD_DIGITS_23(23, 24, 56),
	LCD_DIGITS_24(24, 25, 57);
	
	LCD_DIGITS(int digit, int msb, int lsb) {
		this.digit = digit;
		this.msb = msb;
		this.lsb = lsb;
	}
	
	public int digit;
	public int msb;
	public int lsb;
	
	private static Logger logger = Logger.getLogger("LCD_DIGITS");
	
	public static LCD_DIGITS getDigit(int digit) {
		LCD_DIGITS code = null;
		try {
			// The lookup depends on the constant names: getDigit(6) builds LCD_DIGITS_6 and
			// returns MSB 7, LSB 39, so renaming a constant breaks the lookup.
			code = valueOf("LCD_DIGITS_" + digit);
		}
		catch (IllegalArgumentException e) {
			logger.info("# Stelle noch nicht im Mapping: " + digit);
		}
		// Any number outside 1 to 24, including 0 and negatives, gives null here, so callers must
		// check.
		return code;
	}

}
