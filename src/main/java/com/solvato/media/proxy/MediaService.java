/*
 * Operations a media back end offers: start-up, readiness and pause checks, commands, loading XML
 * or archive entries, cover art and release.
 */
package com.solvato.media.proxy;

import com.solvato.p.client.FileService;
import com.solvato.p.client.ServerStartException;

public interface MediaService {
    void initialize() throws ServerStartException;

    void registerFileSender(FileService fileSender);

    boolean isReady();
    boolean isPaused();
    void stop();
    String executeCommand(String command);

    void loadXml(String xml);

    void release();

    void loadFileArchiveFile(String fileArchiveFileID);

    byte[] getCoverArt(String path, int width, int height);
}
