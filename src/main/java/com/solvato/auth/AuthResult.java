/*
 * Enumerates authentication outcomes, each with a numeric code and a readable message; success
 * uses 1 and failures use the 2000 range.
 */
package com.solvato.auth;

public enum AuthResult {
    RESULT_AUTHENTICATED(1, "authenticated"),
    RESULT_WRONG_ACCESSTOKEN(2000, "wrong accesstoken"),
    RESULT_INCOMPATIBLE_VERSION(2001, "incompatible version"),
    RESULT_UNKNOWN_ERROR(2002, "unknown error");

    public int code;
    public String codeMessage;

    AuthResult(int code, String codeMessage) {
        this.code = code;
        this.codeMessage = codeMessage;
    }
}
