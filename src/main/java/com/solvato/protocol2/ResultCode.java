package com.solvato.protocol2;

public enum ResultCode {

	/**
	 * fromCode returns the first constant whose code matches, so each code must stay unique.
	 */
	RESULT_AUTHENTICATED(1, "authenticated"),
	RESULT_WRONG_ACCESSTOKEN(2000, "wrong accesstoken"),
	RESULT_INCOMPATIBLE_VERSION(2001, "incompatible version"),
	RESULT_UNKNOWN_ERROR(2002, "unknown error");

	public String description;
	public int code;

	ResultCode(int code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * Returns the result with the given code or null if there is none.
	 */
	public static ResultCode fromCode(int code) {
		// Linear scan over all constants; an unknown code such as 0 yields null, so callers must
		// check for it.
		for (ResultCode resultCode : values()) {
			if (resultCode.code == code) {
				return resultCode;
			}
		}
		return null;
	}

}
