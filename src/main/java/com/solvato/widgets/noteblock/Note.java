/*
 * A plain holder of the note block text; the content starts empty rather than null, but setContent
 * accepts any value.
 */
package com.solvato.widgets.noteblock;

/**
 * The text of the note block, stored by UMXStream as note.xml.
 */
public class Note {
	private String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
