/*
 * Lists the meters a tag can hold. Each constant carries a numeric id, an odd/even type, a display
 * name, the text written to the tag, and the beats per bar. The two static lookups map a stored id
 * or stored tag text back to a constant.
 */
package com.solvato.id3;

/**
 * Meters as stored in id3 tags.
 * 
 * Each meter has an odd/even type.
 */
public enum MeterEnum {
	
	/**
	 * The default has an empty display name, a single space as tag text and a numerator of -1.
	 */
	METER_DEFAULT 	(0, 0, "", " ", -1), 
	
	/**
	 * Constructor order is id, type, name, id3Value, numerator, so the second argument is the type
	 * compared with TYPE_ODD and TYPE_EVEN.
	 */
	METER_ODD_4_4 	(1, 0, "4/4", "4/4", 4),
	METER_EVEN_3_4 	(2, 0, "3/4", "3/4", 3),
	METER_ODD_6_8 	(3, 0, "6/8", "6/8", 6),
	METER_ODD_2_4 	(4, 0, "2/4", "2/4", 2),
	METER_ODD_6_4	(5, 0, 	"6/4", "6/4", 6), 
	METER_EVEN_3_8	(6, 1, 	"3/8", "3/8", 3), 
	METER_EVEN_5_4	(7, 1, 	"5/4", "5/4", 5), 
	METER_EVEN_5_8	(8, 1, 	"5/8", "5/8", 5), 
	METER_EVEN_7_8	(9, 1, 	"7/8", "7/8", 7);
	
	
	
	public static final int TYPE_ODD = 0;
	public static final int TYPE_EVEN = 1;
	
	public int id = 0;
	public String id3Value = "";
	public String name="";
	public int numerator = 0; // 4 for 4/4
	public int type = 0; // odd or even
	
	MeterEnum(int id, int type, String name, String id3Value, int numerator) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.id3Value = id3Value;
		this.numerator = numerator;
	}
	
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Linear scan over ids 0 to 9; any other number gives null.
	 */
	public static MeterEnum getMeterFromID (int number) {
		for (MeterEnum type : MeterEnum.values()) {
			if (type.id == number) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Null input gives null, but unknown text gives TrackProperties.DEFAULT_METER; for example
	 * "7/8" gives METER_EVEN_7_8 and " " gives METER_DEFAULT.
	 */
	public static MeterEnum getMeterFromID3Value (String id3Value) {
		if (id3Value == null) {
			return null;
		}
		for (MeterEnum type : MeterEnum.values()) {
			if (type.id3Value.equals(id3Value)) {
				return type;
			}
		}
		return TrackProperties.DEFAULT_METER;
	}

}
