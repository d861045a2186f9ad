/*
 * Time signatures with an id, a type code, a display name, the string stored in ID3 tags and the
 * signature's upper number, plus lookups by id and by tag string.
 */
package com.solvato.id3;

/**
 * Freie Enum-Verwendung
 * eigene id, id3Value und name
 * 
 * metertype: nach Schlagstellenanzahl 
 * gerade, ungerade
 *
 */
public enum MeterEnum {

		/**
		 * The default has numerator -1 and a single-space id3Value, so an empty tag string does
		 * not match it.
		 */
		METER_DEFAULT(0,0,""," ",-1),
		METER_ODD_4_4(1,0,"4/4","4/4",4),
		METER_EVEN_3_4(2,0,"3/4","3/4",3),
		METER_ODD_6_8(3,0,"6/8","6/8",6),
		
		METER_ODD_2_4(4,0,"2/4","2/4",2),		
		METER_ODD_6_4(5,0,"6/4","6/4",6),
		METER_EVEN_3_8(6,1,"3/8","3/8",3),
		METER_EVEN_5_4(7,1,"5/4","5/4",5),
		METER_EVEN_5_8(8,1,"5/8","5/8",5),
		METER_EVEN_7_8(9,1,"7/8","7/8",7)
		;
		
	 public int id;
	 public String id3Value;//ID3 Tag taugliche Repräsentation
	 public String name;
	 public int type;
	 public int numerator;
	
	 public static final int TYPE_ODD = 0;
	 public static final int TYPE_EVEN = 1;
	 
	 private  MeterEnum(int id, int type, String name,String id3Value,int numerator) {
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
	 
	 public static MeterEnum getMeterFromID(int id){
		 for (MeterEnum meter : MeterEnum.values()) {
			if(meter.id == id){
				return meter;
			}
		}
		 // An id with no constant, for example 10, gives null.
		 return null;
	 }
	
	 /**
	  * Liefert das MeterEnum gemäß id3Value, sonst den Standardwert
	  * @param id3Value
	  * @return
	  */
	 public static MeterEnum getMeterFromID3Value(String id3Value){
		 if(id3Value==null)
			 return null;
		 
		 // Exact, case-sensitive match: "6/8" returns METER_ODD_6_8 with numerator 6, while an
		 // unknown string such as "9/8" returns AudioTag.DEFAULT_METER, not null.
		 for (MeterEnum meter : MeterEnum.values()) {
			if(meter.id3Value.equals(id3Value)){
				return meter;
			}
		}
		 return AudioTag.DEFAULT_METER;
	 }
}
