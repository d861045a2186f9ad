/*
 * Holds one folder to import: its name, order number, path and a growing list of archive files.
 */
package com.solvato.importer.dbimporter;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;

public class ImportFolder {
	private String name;
	private int order;
	private String folderPath;
	
	private ArrayList<UMFileArchiveFile> songs = new ArrayList<UMFileArchiveFile>();
	
	public void addSong(UMFileArchiveFile song) {
		songs.add(song);
	}

	/**
	 * Returns the live list, so changes made by the caller affect this folder.
	 */
	public ArrayList<UMFileArchiveFile> getSongs() {
		return songs;
	}

	/**
	 * Replaces the list reference, so later addSong calls append to the caller's list.
	 */
	public void setSongs(ArrayList<UMFileArchiveFile> songs) {
		this.songs = songs;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public String getFolderPath() {
		return folderPath;
	}
	
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
	
	@Override
	public String toString() {
		// For example, name "Rock", order 2 and path "/music/rock" give "Rock (2) - /music/rock".
		return getName() + " (" + getOrder() + ") - " + getFolderPath();  
	}
}
