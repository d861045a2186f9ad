/*
 * Names the kinds of LogRequest, each with a lowercase wire value that toString returns and
 * fromValue looks up.
 */
package com.solvato.webapp.ultramixerapp.core.rest;

import java.io.Serializable;

/**
 * The type of a {@link LogRequest}.
 */
public enum RequestType implements Serializable {
  REQUEST_TYPE_AFTER_START_URL("after_start_url"),
  REQUEST_TYPE_UPDATE_AVAILABLE("update_available");

  private String value;

  private RequestType(String typeID) {
    value = typeID;
  }

  /**
   * Find {@link RequestType} by its type string<br/>
   * (for example: {@link #REQUEST_TYPE_AFTER_START_URL} for {@code after_start_url}).
   * 
   * @param requestType
   *          Type string of the {@link RequestType} to find
   * @return The matching {@link RequestType}, or null if there is none
   */
  public static RequestType fromValue(String requestType) {
    for (RequestType type : RequestType.values()) {
      // The comparison is exact and case-sensitive, and null or an unmatched string falls through
      // to return null; for example, update_available matches but UPDATE_AVAILABLE does not.
      if (type.getValue().equals(requestType)) {
        return type;
      }

    }
    return null;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return getValue();
  }

}
