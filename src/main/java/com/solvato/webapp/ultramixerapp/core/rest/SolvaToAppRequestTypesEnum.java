/*
 * Names the two request kinds and links each to its string ID; getByID maps an ID back to its
 * constant, and toString yields the ID instead of the constant name.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import java.io.Serializable;

public enum SolvaToAppRequestTypesEnum implements Serializable {

    REQUEST_TYPE_AFTER_START_URL("after_start_url"),
    REQUEST_TYPE_UPDATE_AVAILABLE("update_available");
    
    
    private String typeID;

    private SolvaToAppRequestTypesEnum(String type) {
        typeID = type;
    }
    
    /**
     * Only exact matches count, so "after_start" or null returns null rather than throwing.
     */
    public static SolvaToAppRequestTypesEnum getByID(String requestType) {

        for (SolvaToAppRequestTypesEnum o : SolvaToAppRequestTypesEnum.values()) {
            if (o.getTypeID().equals(requestType)) {
                return o;
            }
        }
        return null;
    }

    public final String getTypeID() {
        return typeID;
    }

    @Override
    public final String toString() {
        return getTypeID();
    }

}
