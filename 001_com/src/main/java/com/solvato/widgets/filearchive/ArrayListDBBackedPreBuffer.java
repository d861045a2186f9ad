/*
 * Keeps up to 200 archive files around the current read position in an LABuffer, so list access
 * can be answered from memory. A thread started by the constructor wakes every 10 ms and, while
 * holding the shared lock, prefetches up to 50 more files from the archive. getFileAt takes the
 * same lock, applies any seek recorded by requestSeek, moves the buffer's read position to the
 * wanted index and reads one file. A one-entry cache answers repeated requests for the same index
 * without taking the lock.
 */
package com.solvato.widgets.filearchive;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Preloading mechanism for filearchive files
 * <br> Purpose: allow scrolling through large filearchive without seeking operations on every scroll event
 */
public class ArrayListDBBackedPreBuffer implements Runnable {


    private final ArrayListDBBacked archive;
    private Thread thread;
    private volatile boolean running;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    /**
     * Each prefetch asks for fifty files, and the buffer holds four such chunks, which is 200
     * files.
     */
    private static int CHUNK_SIZE = 50;
    private static int BUFFER_SIZE = CHUNK_SIZE * 4;
    private LABuffer<UMFileArchiveFile> buffer = new LABuffer<UMFileArchiveFile>(BUFFER_SIZE);
    private int requestedPosition = -1;
    private Boolean requestPending = new Boolean(false);
    private int bufferPosition;
    /**
     * A lastIndex of -1 means the one-entry cache is empty; requestSeek resets it so that a
     * pending seek is not hidden behind a cached file.
     */
    private int lastIndex = -1;
    private UMFileArchiveFile lastFile;


    public ArrayListDBBackedPreBuffer(ArrayListDBBacked fileArchiveFile) {
        archive = fileArchiveFile;
        start();

    }


    public void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // The loop sees the volatile flag after its current sleep and prefetch, and join waits for
        // the loop to end.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Request to 'seek' to a certain position the next time the buffer gives a chance to prefetch new data
     *
     * @param id absolute position to seek to
     */
    public void requestSeek(int id) {
        int newSamplePos = id;
        synchronized (requestPending) {
            // requestSeek only records the target here; the buffer itself moves on the next
            // getFileAt.
            requestedPosition = newSamplePos;
            requestPending = true;
            lastIndex = -1;
        }
    }


    public UMFileArchiveFile getFileAt(int index) {

        // The cache is checked without the lock, so a hit returns before any pending seek or
        // buffer movement takes place.
        if (lastIndex == index) {
            return lastFile;
        }

        UMFileArchiveFile file = null;

        lock.lock();
        try {
        int newSamplePos = 0;
        // A pending seek request first moves the buffer to the requested position, and is consumed by this call.
        synchronized (requestPending) {
            if (requestPending) {
                requestPending = false;
                buffer.seek(requestedPosition);
            }
            newSamplePos = index;
        }

        bufferPosition = buffer.getSampleCounter();

        // Example: the position is 100, the bottom fill level is 30 and the fill level is 40.
        // Index 80 is within 100-30=70, so the buffer reads back 20. Index 130 is within
        // 100+40=140, so it reads forward 30. Index 150 is out of range, so the buffer seeks to
        // 150.
        if (newSamplePos != bufferPosition) {
            int bufferBackward = buffer.getBottomFillLevelSynced();
            int bufferFoward = buffer.getFillLevelSynced();

            if (newSamplePos < bufferPosition && bufferPosition - bufferBackward <= newSamplePos) {

                buffer.readBackward(false, bufferPosition - newSamplePos);
                bufferPosition = newSamplePos;

            } else if (newSamplePos >= bufferPosition && bufferPosition + bufferFoward >= newSamplePos) {

                buffer.readForward(false, newSamplePos - bufferPosition);
                bufferPosition = newSamplePos;

            } else {
                bufferPosition = newSamplePos;
                buffer.seek(newSamplePos);

            }

        }
        if (buffer.getFillLevelSynced() == 0) {
        }

        file = buffer.readForward(true, 1);
        //file == null when no forward samples are available
        if (file == null) {
            // The placeholder is not cached, so asking for this index again retries the read.
            UMFileArchiveFile faf = new UMFileArchiveFile();
            faf.setTitle("...");
            faf.setArtist("...");
            faf.setLength(0l);
            return faf;
        }

        lastIndex = index;
        lastFile = file;

        //after reading
        onFillComplete();
        return file;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Fills buffer with closest samples to  bufferPosition
     *
     * @param newSamplePos
     */
    private boolean fillNearest(int newSamplePos) {

        boolean success = false;
        // determine the closest sides
        int forwardDif = Math.min(newSamplePos - bufferPosition, buffer.getFreeSpaceTop());
        int backwardDif = Math.min(bufferPosition - newSamplePos, buffer.getFreeSpaceBottom());
        //check for buffer not empty
        if (buffer.getFillLevelSynced() == 0 && forwardDif == 0) {
            forwardDif = 1;
        } else if (buffer.getBottomFillLevelSynced() == 0 && backwardDif == 0) {
            backwardDif = 1;
        }


        //filling
        if (forwardDif > 0 && forwardDif <= buffer.getFreeSpaceTop()) {
            prefetch(forwardDif, true);
            success = true;
        } else if (backwardDif > 0 && backwardDif <= buffer.getFreeSpaceBottom()) {
            prefetch(backwardDif, false);
            success = true;
        }

        return success;
    }

    private void onFillComplete() {
    }


    @Override
    public void run() {

        while (running) {


            try {
                // The 10 ms sleep happens outside the lock, so getFileAt can get in between
                // prefetches. An interrupt is ignored, and the loop goes on while running is true.
                Thread.sleep(10);
                lock.lock();
                try {
                    prefetch(CHUNK_SIZE, true);
                } finally {
                    lock.unlock();
                }

            } catch (InterruptedException e) {
            }


        }


    }

    private void prefetch(int maximalLength, boolean forward) {
        // A true bPreBufferDirection means the bottom (backward) side is filled and false means
        // the top. It starts opposite to forward and is flipped when the requested side already
        // holds at least half of the 200-file buffer and the other side holds under half. For
        // example, a forward request with 120 files ahead and 40 behind fills backward instead.
        boolean bPreBufferDirection = !forward; //init
        if (!bPreBufferDirection) {

            if (buffer.getFillLevelSynced() >= buffer.getBufferSize() / 2 && buffer.getBottomFillLevelSynced() < buffer.getBufferSize() / 2) {
                bPreBufferDirection = true;
            }
        } else {

            if (buffer.getBottomFillLevelSynced() >= buffer.getBufferSize() / 2 && buffer.getFillLevelSynced() < buffer.getBufferSize() / 2) {
                bPreBufferDirection = false;

            }
        }

        int freeBufferSizeForward = buffer.getFreeSpaceTop();
        int freeBufferSizeBackward = buffer.getFreeSpaceBottom();

        if (!bPreBufferDirection && freeBufferSizeForward == 0 && freeBufferSizeForward > 0) {
            bPreBufferDirection = true;
        }
        if (bPreBufferDirection && freeBufferSizeForward > 0 && freeBufferSizeForward == 0) {
            bPreBufferDirection = false;
        }

        if (!bPreBufferDirection) { //forward buffering

            int newpos = buffer.getTopPosition();

            if (newpos >= 0 && freeBufferSizeForward > 0) {
                // Fetches from the top position for as much as the free space allows: a top of
                // 300, 20 free and a limit of 50 give rows 300 to 320.
                int bufferLength = Math.min(maximalLength, freeBufferSizeForward);
                ArrayList<UMFileArchiveFile> files = archive.fetchFiles(newpos, newpos + bufferLength);
                for (UMFileArchiveFile f : files) {
                    buffer.fill(f);
                }
            }
        } else { //backward buffering
            int bufferLength = Math.min(maximalLength, freeBufferSizeBackward);
            // The range ends at the bottom position and is clamped at zero, so a bottom of 30 with
            // a 50-file length fetches rows 0 to 30.
            int newposto = Math.max(0, buffer.getBottomPosition());
            int newposfrom = Math.max(0, buffer.getBottomPosition() - bufferLength);

            if (newposto >= 0 && newposfrom >= 0 && freeBufferSizeForward > 0) {
                ArrayList<UMFileArchiveFile> files = archive.fetchFiles(newposfrom, newposto);

                for (UMFileArchiveFile f : files) {
                    buffer.fillBottom(f);
                }
            }
        }
    }


}
