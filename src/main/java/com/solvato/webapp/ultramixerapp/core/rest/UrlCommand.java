/*
 * A Command that holds a url and a command string. The two-argument constructor sets both, while
 * the no-argument one leaves them null for the setters to fill.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * A command that carries a url and a command string.
 */
public class UrlCommand extends Command {

    private String url;
    private String command;

    public UrlCommand(String url, String command) {
	this.url = url;
	this.command = command;
    }

    public String getUrl() {
	return url;
    }

    public void setUrl(String url) {
	this.url = url;
    }

    public String getCommand() {
	return command;
    }

    public void setCommand(String command) {
	this.command = command;
    }

    public UrlCommand() {
	super();
    }

}
