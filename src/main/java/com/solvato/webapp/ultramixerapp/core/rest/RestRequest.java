/*
 * Wraps one Command together with the API version it targets. The version defaults to VERSION,
 * which is 1, and the command stays null until setCommand is called.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * A generic request to our REST API.
 */
public class RestRequest {

  /**
   * The current supported version.
   */
  public static final int VERSION = 1;

  /**
   * Version of the API.
   */
  protected int           apiVersion = VERSION;

  /**
   * Command to serialize
   */
  private Command         command;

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
