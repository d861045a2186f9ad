/*
 * Common operations of every server implementation: start, set the file source, push XML to
 * clients and refresh.
 */
package com.solvato.client;

import com.solvato.remote.RemoteFileService;
import com.solvato.remote.ServerStartException;

/**
 * Interface fuer die UmsetzungMehrwertriemotinginfrastruktur
 * 
 * 
 */
public interface ClientListener
{
	/**
	 * Startet Dienst zum streamen der Mediendate auf dem Server
	 * 
	 * @throws ServerStartException
	 */
	public void start2() throws ServerStartException;

	public void setFileSender(RemoteFileService fileSender);

	public void sendXml(String xml);

	public void refresh();
}
