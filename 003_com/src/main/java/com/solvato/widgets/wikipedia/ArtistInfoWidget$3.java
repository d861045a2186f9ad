package com.solvato.widgets.wikipedia;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.Objects;
import java.util.logging.Level;

class ArtistInfoWidget$3 extends Thread {
    private ArtistInfoWidget widget;

    ArtistInfoWidget$3(final ArtistInfoWidget owner, final String threadName) {
        super(threadName);
        Objects.requireNonNull(owner);
        this.widget = owner;
    }

    @Override
    public void run() {
        // Runs until the widget's shutdown flag is set. The fetch happens outside the lock, so
        // enqueueTrack never blocks on network calls while a lookup is running.
        while (!this.widget.shutdown) {
            final UMFileArchiveFile fileArchiveFile;
            synchronized (this.widget.queue) {
                if (this.widget.queue.isEmpty()) {
                    try {
                        // wait releases the queue monitor, so enqueueTrack can add a track and
                        // notify.
                        this.widget.queue.wait();
                    } catch (final InterruptedException ex) {
                        ArtistInfoWidget.LOG.log(Level.WARNING, "Queue thread interrupted", ex);
                    }
                }
                // poll can return null if wait returned with the queue still empty, for example
                // after an interrupt. The null check below then just loops.
                fileArchiveFile = this.widget.queue.poll();
            }
            if (fileArchiveFile != null) {
                this.widget.loadArtistInfo(fileArchiveFile);
            }
        }
    }
}
