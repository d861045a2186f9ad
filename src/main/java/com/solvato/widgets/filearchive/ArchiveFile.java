package com.solvato.widgets.filearchive;

/**
 * A file entry in the FileArchive with its metadata and playback infos.
 */
public final class ArchiveFile {
	
	String name;
	
	String path;
	
	String extension;
	
	String album;
	
	String artist;
	
	String title;
	
	String genre;
	
	String comment;

	/**
	 * Boxed values stay null until set, so getStartTime and getEndTime can return null.
	 */
	Double startTime;
	
	Double endTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getStartTime() {
		return startTime;
	}
	
	public Double getEndTime() {
		return endTime;
	}
	

}
