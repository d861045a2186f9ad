/*
 * Lists the supported time signatures, each with a numeric id, an odd or even type, a display
 * name, the text written to the tag and its numerator. It also offers lookups by id and by tag
 * text.
 */
package com.solvato.id3;

public enum MeterEnum {

	/**
	 * The default entry displays as empty but is tagged as a single space and has numerator -1.
	 */
	METER_DEFAULT(0,0,"", " ", -1),
	METER_ODD_4_4(1,0,"4/4", "4/4", 4), 
	METER_EVEN_3_4(2,0,"3/4", "3/4", 3),
	METER_ODD_6_8(3,0,"6/8", "6/8", 6), 
	METER_ODD_2_4(4,0,"2/4", "2/4", 2),
	METER_ODD_6_4(5,0,"6/4", "6/4", 6),
	METER_EVEN_3_8(6,1,"3/8", "3/8", 3), 
	METER_EVEN_5_4(7,1,"5/4", "5/4", 5), 
	METER_EVEN_5_8(8,1,"5/8", "5/8", 5), 
	METER_EVEN_7_8(9,1,"7/8", "7/8", 7);
	
	public static final int TYPE_ODD = 0;
	public static final int TYPE_EVEN = 1;
	
	public int id;
	public int type;
	public String name;
	public String id3Value;
	public int numerator;
		
	private MeterEnum(int id, int type, String name, String id3Value, int numerator) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.id3Value = id3Value;
		this.numerator = numerator;
	}

	@Override
	public final String toString() {
		return name;
	}
	
	public static MeterEnum getMeterFromID(int id) {
		for(MeterEnum e : MeterEnum.values()) {
			if(e.id == id) {
				return e;
			}
		}
		return null;
	}
	
	
	public static MeterEnum getMeterFromID3Value(String s) {
		if(s == null) {
			return null;
		}
		
		for(MeterEnum e : MeterEnum.values()) {
			if(e.id3Value.equals(s)) {
				return e;
			}
		}
		// Unknown text maps to TrackData.defaultMeter, while null input here and an unmatched id
		// in getMeterFromID give null.
		return TrackData.defaultMeter;
	}
	
	/**
	 * Returns the first digit character as a string, so "12/8" gives "1", or an empty string when
	 * there is no digit.
	 */
	public static String extractFirstDigit(String str) {
        for (char c : str.toCharArray())
            if (Character.isDigit(c))
                return String.valueOf(c);
        return "";
    }
}
