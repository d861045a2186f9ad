/*
 * Stand-in for NativeFmodEx (org.jouvieje.FmodEx), the JNI binding of the FMOD Ex sound engine,
 * which can't be had here. A plain stand-in that lets the project's code run: Init.loadLibraries
 * reports that the native library is missing, so the callers switch their model off; the other
 * calls only answer FMOD_OK and play, record and read nothing.
 */
package org.jouvieje.FmodEx.Structures;

import org.jouvieje.FmodEx.Enumerations.FMOD_TAGDATATYPE;

/** A tag read from a sound; Sound.getTag fills nothing here, so it stays empty. */
public class FMOD_TAG {

    public static FMOD_TAG create() {
        return new FMOD_TAG();
    }

    public String getName() { return ""; }
    public FMOD_TAGDATATYPE getDataType() { return FMOD_TAGDATATYPE.FMOD_TAGDATATYPE_STRING; }
    public Object getData() { return null; }
}
