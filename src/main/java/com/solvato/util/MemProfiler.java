/*
 * Measures JVM heap growth between two points. start records total heap and used heap (total minus
 * free), and stop records both again. The diff getters subtract the two and convert to MB with
 * integer division. The snapshot getters call stop first, so each call measures from the last
 * start until now. Call start first; otherwise the start values are 0 and a diff shows the
 * absolute figure.
 */
package com.solvato.util;

import java.text.NumberFormat;

public class MemProfiler {
	
	private long totalMemStart;
	private long usedMemStart;

	private long totalMemStop;
	private long usedMemStop;
	
	/**
	 * Locale-dependent number grouping, for example 1,024 or 1.024.
	 */
	NumberFormat format = NumberFormat.getInstance();
	
	public MemProfiler(){
		
	}
	
	public void start(String msg) {
		this.start();
		System.out.println("msg = "+msg);
	}
	
	public void stop(String descr){
		this.stop();
		//summary in MB:
		System.out.println(String.format("%s - memory usage: %s", descr, getTotalMemDiffFormatted()));
	}
	
	/** Takes the total and used memory stop values */
	public void stop(){
		totalMemStop = Runtime.getRuntime().totalMemory();
		usedMemStop = totalMemStop - Runtime.getRuntime().freeMemory();
	}
	
	/**
	 * Total memory usage diff in MB.
	 */
	public String getTotalMemDiffFormatted(){
		//diff in MB:
		long memUsed = totalMemStop - totalMemStart;
		// Integer division truncates toward zero: a growth of 1.9 MB prints "1 MB" and a shrink of
		// 0.5 MB prints "0 MB".
		return String.format("%s MB", format.format(memUsed/(1024L*1024L)));
	}
	
	/**
	 * Used memory usage diff in MB.
	 */
	public String getUsedMemDiffFormatted(){
		long memUsed = usedMemStop - usedMemStart;
		return String.format("%s MB", format.format(memUsed/(1024L*1024L)));
	}
	
	/**
	 * Current total memory in MB.
	 */
	public String getCurrentTotalMemFormatted(){
		return String.format("%s MB",format.format(Runtime.getRuntime().totalMemory()/(1024L*1024L)));
		
	}

	/**
	 * Current used memory in MB.
	 */
	public String getCurrentUsedMemFormatted(){
		long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		return String.format("%s MB",format.format(usedMem/(1024L*1024L)));
		
	}

	/** Takes the total and used memory start values and resets the total stop value */
	public void start() {
		totalMemStart = Runtime.getRuntime().totalMemory();
		usedMemStart = totalMemStart - Runtime.getRuntime().freeMemory();
		
		// Only the total stop value is reset: a total diff read before the next stop comes out
		// negative, while the used diff still uses the previous stop.
		totalMemStop = 0;
	}
	
	/**
	 * Total memory usage diff in MB.
	 */
	public String getTotalMemDiffSnapshotFormatted(){
		//diff in MB:
		stop();
		return getTotalMemDiffFormatted();
	}
	
	/**
	 * Used memory usage diff in MB.
	 */
	public String getUsedMemDiffSnapshotFormatted(){
		stop();
		return getUsedMemDiffFormatted();
	}

}
