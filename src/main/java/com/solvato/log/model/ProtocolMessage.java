/*
 * Message envelope that holds an API version number and one Command.
 */
package com.solvato.log.model;

public class ProtocolMessage {
    public static final int VERSION=1;
    /**
     * New messages start at VERSION, which is 1; the setter lets a received message carry another
     * value.
     */
    protected int apiVersion=VERSION;

    private Command command;

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }
}
