/*
 * Lists the supported streaming servers, each with an id, a display name and a logo resource path;
 * getById scans all constants and returns null for an unknown id.
 */
package com.solvato.model.pn;

import java.net.URL;

import javax.swing.ImageIcon;

public enum StreamingServer {
	SERVER_MIXLR		(0, "Mixlr",		"/com/solvato/model/pn/logo-mixlr.png"),
	SERVER_SHOUTCAST	(1, "Shoutcast",	"/com/solvato/model/pn/logo-shoutcast.png"),
	SERVER_ICECAST		(2, "Icecast",		"/com/solvato/model/pn/logo-icecast.png"),
	;

	public int id;
	public String name;

    private String logo;
    private ImageIcon imageIcon;

	StreamingServer(int id, String name, String logo)
	{
		this.id = id;
		this.name = name;
        this.logo = logo;
	}

	public final int getId() {
		return id;
	}

    /**
     * Loads the logo lazily and caches it on the constant. Any exception, such as one from a
     * missing resource, is swallowed and leaves imageIcon null, so the next call tries again.
     * Nothing synchronizes this, so two threads may both load the icon.
     */
    public final ImageIcon getImageIcon() {
        if(imageIcon == null)
        {
            try
            {
                URL url = getClass().getResource(logo);
                imageIcon = new ImageIcon(url);
            }
            catch(Exception e) {}
        }
        return imageIcon;
    }
	
	public final String getName()
	{
		return name;
	}
	
	@Override
	public final String toString()
	{
		return name;
	}
	
	public static StreamingServer getById(int id)
	{
		for( StreamingServer server : StreamingServer.values())
		{
			if(server.getId() == id)
				return server;
		}
		
		return null;
	}
}
