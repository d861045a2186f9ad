/*
 * Lists the request kinds, each mapped to a lowercase id string that is used for lookup and
 * printing.
 */
package com.solvato.log.model;

import java.io.Serializable;

public enum RequestType implements Serializable  {
    REQUEST_TYPE_AFTER_START_URL("after_start_url"),
    REQUEST_TYPE_UPDATE_AVAILABLE("update_available");

    private String typeId;
    RequestType(String typeID) {
        this.typeId=typeID;
    }


    /**
     * Matching is exact and case-sensitive, so an unknown id or null returns null instead of
     * throwing.
     */
    public static RequestType fromTypeId(String requestType) {
        for (RequestType type : RequestType.values()) {
            if (type.getTypeId().equals(requestType)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Prints the id, for example "update_available", which differs from name(); parse it back with
     * fromTypeId, not valueOf.
     */
    @Override
    public String toString() {
        return getTypeId();
    }
}
