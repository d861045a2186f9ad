package com.solvato.midi.denon.hc4500;

import java.util.logging.Logger;

import proguard.annotation.KeepClassMemberNames;

/**
 * LCD_DIGITS dient dem Mapping von Stellen des LCD-Displays auf deren MSB/LSB-Adressen.
 *
 */
@KeepClassMemberNames
public enum LCD_DIGITS
{	
	/**
	 * The arguments are digit, MSB address and LSB address. LSB is always MSB plus 32, for example
	 * 1 gives 33 and 7 gives 39.
	 */
	LCD_DIGITS_1	(1, 1, 33),
	LCD_DIGITS_2	(2, 2, 34),
	LCD_DIGITS_3	(3, 3, 35),
	LCD_DIGITS_4	(4, 4, 36),
	LCD_DIGITS_5	(5, 5, 37),
	
	/**
	 * From digit 6 on, the MSB address is the digit plus one, so addresses 6 and 38 are never
	 * used.
	 */
	LCD_DIGITS_6	(6, 7, 39),
	LCD_DIGITS_7	(7, 8, 40),
	LCD_DIGITS_8	(8, 9, 41),
	LCD_DIGITS_9	(9, 10, 42),
	LCD_DIGITS_10	(10, 11, 43),
	LCD_DIGITS_11	(11, 12, 44),
	LCD_DIGITS_12	(12, 13, 45),
	LCD_DIGITS_13	(13, 14, 46),
	LCD_DIGITS_14	(14, 15, 47),
	LCD_DIGITS_15	(15, 16, 48),
	LCD_DIGITS_16	(16, 17, 49),

	LCD_DIGITS_17	(17, 18, 50),
	LCD_DIGITS_18	(18, 19, 51),
	LCD_DIGITS_19	(19, 20, 52),
	LCD_DIGITS_20	(20, 21, 53),
	LCD_DIGITS_21	(21, 22, 54),
	LCD_DIGITS_22	(22, 23, 55),
	LCD_DIGITS_23	(23, 24, 56),
	LCD_DIGITS_24	(24, 25, 57);

	public int digit;
	public int msb;	// Most Significant Byte
	public int lsb;	// Least Significant Byte
	
    private static Logger logger = Logger.getLogger("LCD_DIGITS");

	
	LCD_DIGITS(final int digit, final int addrMSB, final int addrLSB)
	{
		this.digit= digit;
		this.msb	= addrMSB;
		this.lsb = addrLSB;
	}
	
	/** Generate a LCD_DIGITS from a int, if a other int is needed, than it must be added to the enumeration above
	 * @return Null, if not defined
	 */
	public static LCD_DIGITS getDigit(int digit)
	{
		// Lookup is by constant name, so only 1 to 24 resolve. Any other value, including 0 or a
		// negative number, logs and returns null.
		LCD_DIGITS code =  null;
		try
		{
			code =  LCD_DIGITS.valueOf("LCD_DIGITS_" + digit);
		}
		catch (IllegalArgumentException e)
		{
			logger.info("# Stelle noch nicht im Mapping: " + digit);
		}
		return code;
	}
}
