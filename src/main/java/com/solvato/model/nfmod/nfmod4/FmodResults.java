/*
 * Offers two helpers for FMOD result codes: isOk is true only for FMOD_OK, and describeError
 * formats a failure as "FMOD error! (code) text" using the library's own error string.
 */
package com.solvato.model.nfmod.nfmod4;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.FmodEx;

public final class FmodResults {

	/**
	 * return the error-state of the FMOD-Engine
	 */
	public static boolean isOk(FMOD_RESULT result) {
		if (result == FMOD_RESULT.FMOD_OK){
			return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * returns a description of the fmodError
	 */
	public static String describeError(FMOD_RESULT result) {
		return "FMOD error! ("+ result.asInt()+ ") "+ FmodEx.FMOD_ErrorString(result);
	}
}
