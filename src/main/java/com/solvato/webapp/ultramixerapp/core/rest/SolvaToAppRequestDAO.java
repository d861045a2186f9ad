/*
 * Serializable bean holding a request type and a log item, set and read through plain getters and
 * setters with no checks; both stay null until set.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import java.io.Serializable;

/**
 * A request to the app web service as it is sent in JSON: its type and the log item of this
 * installation.
 */
public class SolvaToAppRequestDAO implements Serializable {

    /**
     * Fixes the version of the serialized form, so instances written with this value can still be
     * read after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private SolvaToAppRequestTypesEnum requestType;

    private SolvaToAppLogItem solvaToAppLogItem;

    public SolvaToAppRequestTypesEnum getRequestType() {
        return requestType;
    }

    public void setRequestType(SolvaToAppRequestTypesEnum requestType) {
        this.requestType = requestType;
    }

    public SolvaToAppLogItem getSolvaToAppLogItem() {
        return solvaToAppLogItem;
    }

    public void setSolvaToAppLogItem(SolvaToAppLogItem solvaToAppLogItem) {
        this.solvaToAppLogItem = solvaToAppLogItem;
    }
}
