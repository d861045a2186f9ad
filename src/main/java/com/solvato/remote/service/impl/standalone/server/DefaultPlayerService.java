/*
 * Answers every MediaService call with a no-op or a fixed value, except getCoverArt, which hands
 * the request to the file service given through registerFileSender, so that registration has to
 * happen before any cover art is requested.
 */
package com.solvato.remote.service.impl.standalone.server;

import com.solvato.media.proxy.MediaService;
import com.solvato.p.client.FileService;

/**
 * The player service of a program that serves no other instances: there is no server to start and
 * no client to notify, files and covers come from the local file service.
 */
public class DefaultPlayerService implements MediaService {

    /**
     * Set only by registerFileSender and read only by getCoverArt. It stays null until registered.
     */
    private FileService fileSender;

    @Override
    public void initialize() {
    }

    @Override
    public void registerFileSender(FileService fileSender) {
        this.fileSender = fileSender;
    }

    @Override
    public boolean isReady() {
        // Fixed answers: this service is always ready and never paused.
        return true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void stop() {
    }

    /** No client can handle a command. */
    @Override
    public String executeCommand(String command) {
        return null;
    }

    @Override
    public void loadXml(String xml) {
    }

    @Override
    public void release() {
    }

    @Override
    public void loadFileArchiveFile(String fileArchiveFileID) {
    }

    @Override
    public byte[] getCoverArt(String path, int width, int height) {
        return fileSender.getCoverArt(path, width, height);
    }
}
