/*
 * Command that carries a URL and a separate command string, set together by the constructor or one
 * at a time.
 */
package com.solvato.log.model;

public class UrlCommand extends Command {
    private String url;
    /**
     * Plain text here, unrelated to the Command type that ProtocolMessage holds.
     */
    private String command;

    public UrlCommand(String url, String command) {
        this.url = url;
        this.command = command;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public UrlCommand() {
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
}
