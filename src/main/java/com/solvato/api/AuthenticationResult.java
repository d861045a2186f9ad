/*
 * Enumerates the outcomes of an authentication attempt, each with a numeric code and a text
 * message; fromCode maps a received code back to its constant.
 */
package com.solvato.api;

public enum AuthenticationResult {

  RESULT_AUTHENTICATED(1, "authenticated"),

  RESULT_WRONG_ACCESSTOKEN(2000, "wrong accesstoken"),
  RESULT_INCOMPATIBLE_VERSION(2001, "incompatible version"),
  RESULT_UNKNOWN_ERROR(2002, "unknown error");

  public String message;
  public int code;

  private AuthenticationResult(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public static AuthenticationResult fromCode(int code) {
    AuthenticationResult[] values = AuthenticationResult.values();
    for (AuthenticationResult current : values) {
      if (current.code == code) {
        return current;
      }
    }
    // An unmatched code yields null, so callers must check before use.
    return null;
  }

}
