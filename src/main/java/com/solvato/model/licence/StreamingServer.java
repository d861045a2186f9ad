/*
 * Lists the three streaming servers, each with a numeric id, a display name and a classpath logo
 * path. fromId maps a stored id back to its constant, and getLogoIcon builds the logo image only
 * when it is first asked for.
 */
package com.solvato.model.licence;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Enumeration for Streaming Servers.
 */
public enum StreamingServer {

    SERVER_MIXLR(0, "Mixlr", "/com/solvato/model/pn/logo-mixlr.png"),
    SERVER_SHOUTCAST(1, "Shoutcast", "/com/solvato/model/pn/logo-shoutcast.png"),
    SERVER_ICECAST(2, "Icecast", "/com/solvato/model/pn/logo-icecast.png");
    public int id;
    public String name;
    private String logoPath;
    private ImageIcon logoIcon;

    StreamingServer(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        logoPath = logo;
    }

    public int getId() {
        return id;
    }

    public ImageIcon getLogoIcon() {
        // The icon is built on first use and cached on the constant. If building throws, the field
        // stays null, so null is returned and each later call tries again.
        if (logoIcon == null) {
            try {
                URL url = getClass().getResource(logoPath);
                logoIcon = new ImageIcon(url);
            } catch (Exception e) {
            }
        }
        return logoIcon;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns null for an id no constant has, such as 3.
     */
    public static StreamingServer fromId(int id) {
        for (StreamingServer server : values()) {
            if (server.getId() == id) {
                return server;
            }
        }
        return null;
    }
}
