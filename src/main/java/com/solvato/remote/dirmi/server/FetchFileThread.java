/*
 * Streams one file to a client over a Dirmi pipe on its own thread. It opens an encrypted stream
 * through the server's file sender and writes the total length as a long. It then writes a
 * container made of the header bytes followed by the stream. Every failure is logged as a warning
 * rather than thrown, and both the pipe and the stream are closed at the end.
 */
package com.solvato.remote.dirmi.server;

import com.solvato.files.crypt.ContainerWriter;
import com.solvato.files.crypt.EncryptedFileStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.cojen.dirmi.Pipe;

final class FetchFileThread extends Thread {

    private String filename;
    private Pipe pipe;
    private ServerImpl server;

    FetchFileThread(ServerImpl server, String filename, Pipe pipe) {
        super();
        this.filename = filename;
        this.pipe = pipe;
        this.server = server;
    }

    @Override
    public final void run() {
        EncryptedFileStream es = null;
        try {
            es = server.fileSender.openStream(filename);
            pipe.writeLong(es.totalLength);
            ContainerWriter.writeContainer(pipe.getOutputStream(), new ByteArrayInputStream(es.header.toByteArray()), es);
        } catch (Exception e) {
            server.logger.log(Level.WARNING, "", e);
        } finally {
            if (pipe != null) try {
                pipe.close();
            } catch (IOException e) {
                server.logger.log(Level.WARNING, "", e);
            }
            // This close has its own try, so a failure while closing the pipe still lets the
            // stream close.
            try {
                if (es != null) es.close();
            } catch (IOException e) {
                server.logger.log(Level.WARNING, "", e);
            }
        }
    }
}
