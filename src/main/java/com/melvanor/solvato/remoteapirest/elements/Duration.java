/*
 * Keeps a length of time as separate hours, minutes and seconds, built from numbers or from an
 * "MM:SS" or "HH:MM:SS" string, and prints it back as "HH:MM:SS". When minutes or seconds are
 * added, any amount of 60 or more carries into the next larger unit, so addSeconds feeds
 * addMinutes, which feeds addHours. Hours have no upper bound.
 */
package com.melvanor.solvato.remoteapirest.elements;

public class Duration {

	private int hours;
	private int minutes;
	private int seconds;
	
	/**
	 * String.matches needs the whole string to fit, so each part must be exactly two digits.
	 * "05:07" matches but "5:07" does not, and the fixed substring offsets can then cut out each
	 * number.
	 */
	private static String MINUTES_SECONDS = "\\d{2}:\\d{2}";
	private static String HOURS_MINUTES_SECONDS = "\\d{2}:\\d{2}:\\d{2}";
	
	public Duration(){
		hours = 0;
		minutes = 0;
		seconds = 0;
	}
	
	/**
	 * Input that fits neither pattern leaves all three fields at zero without an error, and a null
	 * input throws NullPointerException.
	 */
	public Duration(String duration){
		if (duration.matches(MINUTES_SECONDS)){
			minutes = Integer.parseInt(duration.substring(0,2));
			seconds = Integer.parseInt(duration.substring(3,5));
		}else if (duration.matches(HOURS_MINUTES_SECONDS)){
			hours = Integer.parseInt(duration.substring(0,2));
			minutes = Integer.parseInt(duration.substring(3,5));
			seconds = Integer.parseInt(duration.substring(6,8));
		}
	}
	
	public Duration(int hours, int minutes, int seconds){
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
	
	public int getHours() {
		return hours;
	}
	public void setHours(int hours) {
		this.hours = hours;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	
	public void addDuration(Duration duration){
		this.addHours(duration.getHours());
		this.addMinutes(duration.getMinutes());
		this.addSeconds(duration.getSeconds());
	}
	
	public void subtractDuration(Duration duration){
		this.subtractHours(duration.getHours());
		this.subtractMinutes(duration.getMinutes());
		this.subtractSeconds(duration.getSeconds());
	}
	
	/**
	 * Unlike the constructor, this rejects text that fits neither pattern with
	 * InvalidDurationException. For "01:30:45" it adds one hour, then 30 minutes, then 45 seconds,
	 * carrying at each step as needed.
	 */
	public void addDuration(String duration) throws InvalidDurationException{
		
		if (duration.matches(MINUTES_SECONDS)){
			
			int minutesValue = Integer.parseInt(duration.substring(0,2));
			int secondsValue = Integer.parseInt(duration.substring(3,5));
			this.addMinutes(minutesValue);
			this.addSeconds(secondsValue);
			
		}else if (duration.matches(HOURS_MINUTES_SECONDS)){
			
			int hoursValue = Integer.parseInt(duration.substring(0,2));
			int minutesValue = Integer.parseInt(duration.substring(3,5));
			int secondsValue = Integer.parseInt(duration.substring(6,8));
			
			this.addHours(hoursValue);
			this.addMinutes(minutesValue);
			this.addSeconds(secondsValue);
			
		}else {
			throw new InvalidDurationException();
		}
		
	}

	public void subtractDuration(String duration) throws InvalidDurationException{
		
		if (duration.matches(MINUTES_SECONDS)){
			
			int minutesValue = Integer.parseInt(duration.substring(0,2));
			int secondsValue = Integer.parseInt(duration.substring(3,5));
			this.subtractMinutes(minutesValue);
			this.subtractSeconds(secondsValue);
			
		}else if (duration.matches(HOURS_MINUTES_SECONDS)){
			
			int hoursValue = Integer.parseInt(duration.substring(0,2));
			int minutesValue = Integer.parseInt(duration.substring(3,5));
			int secondsValue = Integer.parseInt(duration.substring(6,8));
			
			this.subtractHours(hoursValue);
			this.subtractMinutes(minutesValue);
			this.subtractSeconds(secondsValue);
		
		}else {
			throw new InvalidDurationException();
		}
		
	}
	
	public void addHours(int hours){
		this.hours = this.hours + hours;
	}
	
	public void subtractHours(int hours){
		this.hours  = this.hours - hours;
	}
	
	/**
	 * Carries twice, first inside the argument and then after adding it to the stored minutes.
	 * With 50 stored, adding 130 first moves 2 hours and keeps 10, then the sum of 60 becomes 1
	 * more hour and 0 minutes. Negative arguments skip both carries and are added as they are.
	 */
	public void addMinutes(int minutes){
		
		if (minutes > 59){
			int extraHours = minutes/60;
			minutes = minutes%60;
			this.addHours(extraHours);
		}
		
		int minutesValue = this.minutes + minutes;
		
		if (minutesValue > 59){
			int extraHours = minutesValue/60;
			minutesValue = minutesValue%60;
			this.addHours(extraHours);
		}
		
		this.minutes = minutesValue;

	}
	
	public void subtractMinutes(int minutes){
		
	}
	
	/**
	 * Works like addMinutes one unit down, with extraSeconds holding the whole minutes passed to
	 * addMinutes. With 40 stored, adding 85 moves 1 minute and keeps 25, then the sum of 65 moves
	 * another minute and leaves 5 seconds.
	 */
	public void addSeconds(int seconds){
		
		if (seconds > 59){
			int extraSeconds = seconds/60;
			seconds = seconds%60;
			this.addMinutes(extraSeconds);
		}
		
		int secondsValue = this.seconds + seconds;
		
		if (secondsValue > 59){
			int extraSeconds = secondsValue/60;
			secondsValue = secondsValue%60;
			this.addMinutes(extraSeconds);
		}
		
		this.seconds = secondsValue;

	}
	
	public void subtractSeconds(int seconds){
		
	}
	
	/**
	 * Pads each field below 10 with a leading zero, so 1 hour 5 minutes 7 seconds prints as
	 * "01:05:07". Hours of 100 or more print with all their digits.
	 */
	@Override
	public String toString(){
		
		String returnTime = "";
		
		if (this.hours < 10){
			returnTime = returnTime + "0";
		}
		
		returnTime = returnTime + hours + ":";
		
		if (this.minutes < 10){
			returnTime = returnTime + "0";
		}
		
		returnTime = returnTime + minutes + ":";
		
		if (this.seconds < 10){
			returnTime = returnTime + "0";
		}
		
		returnTime = returnTime + seconds;
		
		return returnTime;
		
	}
	
}
