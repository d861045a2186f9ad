/*
 * Adapts a RemoteSession to FileLengthSource. The length reported for a file name is whatever the
 * session's openFile returns for that name.
 */
package com.solvato.remote.dirmi.session;

import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.files.crypt.CryptException;

import java.io.IOException;

public final class FileSessionAdapter implements FileLengthSource {

    private final RemoteSession session;

    public FileSessionAdapter(RemoteSession session) {

        this.session = session;
    }

    @Override
    public final int lengthOf(String filename) throws IOException, CryptException {
        return session.openFile(filename);
    }
}
