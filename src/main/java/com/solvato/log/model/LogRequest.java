/*
 * Bean that pairs a RequestType with the AppLogItem it concerns.
 */
package com.solvato.log.model;

public class LogRequest {
    /**
     * Neither field is checked; both may be null.
     */
    private RequestType requestType;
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

    public void setLogItem(AppLogItem logItem) {
        this.logItem = logItem;
    }
}
