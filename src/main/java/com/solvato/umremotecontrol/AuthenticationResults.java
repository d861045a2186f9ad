/*
 * Enumerates authentication outcomes, each pairing a public numeric code with a readable message,
 * and maps a numeric code back to its constant.
 */
package com.solvato.umremotecontrol;

public enum AuthenticationResults
{
    RESULT_AUTHENTICATED(1, "authenticated"),
    RESULT_WRONG_ACCESSTOKEN(2000, "wrong accesstoken"),
    RESULT_INCOMPATIBLE_VERSION(2001, "incompatible version"),
    RESULT_UNKNOWN_ERROR(2002, "unknown error");
    public int code;
    public String codeMessage;
    AuthenticationResults(int code, String codeMessage)
    {
        this.code = code;
        this.codeMessage = codeMessage;
    }
    /**
     * Scans values() in declaration order; an unmatched code, such as 3, returns null, so callers
     * must check.
     */
    public static AuthenticationResults getByCode(int code)
    {
        for (AuthenticationResults result : values())
        {
            if (code == result.code)
                return result;
        }
        return null;
    }
}
