/*
 * A plain data holder that pairs a RequestType with an AppLogItem; neither field is set until its
 * setter is called.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * A log request, consisting of its {@link RequestType} and the {@link AppLogItem} to log.
 */
public class LogRequest {

  private RequestType      requestType;
  private AppLogItem logItem;

  public RequestType getRequestType() {
    return requestType;
  }

  public void setRequestType(RequestType requestType) {
    this.requestType = requestType;
  }

  public AppLogItem getLogItem() {
    return logItem;
  }

  public void setLogItem(AppLogItem solvaToAppLogItem) {
    logItem = solvaToAppLogItem;
  }

}
