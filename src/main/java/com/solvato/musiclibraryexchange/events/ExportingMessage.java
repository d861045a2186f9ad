/*
 * Status message with a fixed English text, used while exporting.
 */
package com.solvato.musiclibraryexchange.events;

public class ExportingMessage extends Message {

	public ExportingMessage() {
		super("Exporting FileArchive...");
	}

}
