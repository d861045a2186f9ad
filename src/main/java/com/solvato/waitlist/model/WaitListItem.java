/*
 * Holds one wait-list entry's artist, title, cover and time text, plus a folder flag, in JavaFX
 * properties, so views can bind to them and see every change made through the setters. The
 * constructor fills artist, title and cover; time starts as null and folder as false until they
 * are set.
 */
package com.solvato.waitlist.model;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public class WaitListItem
{
	private SimpleStringProperty artist = new SimpleStringProperty();
	private SimpleStringProperty title = new SimpleStringProperty();
	private SimpleStringProperty cover = new SimpleStringProperty();
	private SimpleStringProperty time = new SimpleStringProperty();
	private SimpleBooleanProperty folder = new SimpleBooleanProperty(false);

	
	public boolean isFolder()
	{
		return folder.get();
	}

	public SimpleBooleanProperty folderProperty()
	{
		return folder;
	}
	
	public void setFolder(boolean folder)
	{
		this.folder.set(folder);
	}
	
	public WaitListItem(String artist, String title, String cover)
	{
		setArtist(artist);
		setTitle(title);
		setCover(cover);
	}

	public String getArtist()
	{
		return artist.get();
	}

	public SimpleStringProperty artistProperty()
	{
		return artist;
	}

	public void setArtist(String artist)
	{
		this.artist.set(artist);
	}

	public String getTitle()
	{
		return title.get();
	}

	public SimpleStringProperty titleProperty()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title.set(title);
	}

	public String getCover()
	{
		return cover.get();
	}

	public SimpleStringProperty coverProperty()
	{
		return cover;
	}

	public void setCover(String cover)
	{
		this.cover.set(cover);
	}

	public String getTime()
	{
		return time.get();
	}

	public SimpleStringProperty timeProperty()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time.set(time);
	}
}
