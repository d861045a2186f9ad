/*
 * Maps each current-user or program folder getter onto one numeric Windows special-folder ID and
 * resolves it through the shell via JNA. Every public getter delegates to the same private helper,
 * so each one returns null when the shell reports no path for its ID. No state is kept, so results
 * always reflect the shell at call time.
 */
package com.solvato.jnative.win;

import com.sun.jna.platform.win32.Shell32Util;

import java.io.File;

public class WindowsPaths {
    // Resolves a Windows CSIDL special folder; null if the shell knows no path for it.
    private static File _getDirectory(final int CSIDL) {
        // The second argument asks the shell not to create the folder, so an absent folder comes
        // back null rather than being made.
        String specialFolderPath = Shell32Util.getSpecialFolderPath(CSIDL, false);
        if (specialFolderPath != null) {
            return new File(specialFolderPath);
        }
        return null;
    }

    public static File getCurrentUserDesktopDirectory() {
        return _getDirectory(0);
    }

    public static File getCurrentUserMyMusicDirectory() {
        return _getDirectory(13);
    }

    public static File getCurrentUserMyVideosDirectory() {
        return _getDirectory(14);
    }

    public static File getCurrentUserMyDocumentsDirectory() {
        return _getDirectory(5);
    }

    public static File getCurrentUserMyPicturesDirectory() {
        return _getDirectory(39);
    }

    public static File getCurrentUserLocalAppDataDirectory() {
        return _getDirectory(28);
    }

    public static File getCurrentUserAppDataDirectory() {
        return _getDirectory(26);
    }

    public static File getCurrentUserStartupDirectory() {
        return _getDirectory(7);
    }

    public static File getProgramDirectory() {
        return _getDirectory(38);
    }
}
