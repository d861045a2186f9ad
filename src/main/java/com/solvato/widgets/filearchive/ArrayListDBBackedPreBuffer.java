/*
 * Keeps a window of archive records near the last requested index in an LABuffer ring, so a table
 * can read rows one at a time while a background thread loads batches from the owning list. The
 * constructor starts that thread, which wakes every 10 ms, takes bufferLock and decides whether to
 * load records before or after the buffered ones. getFile is called from the list's get and takes
 * the same lock. It applies any pending reset seek, moves the buffer to the requested index and
 * reads one record. reset only sets flags, so it takes effect on the next getFile.
 */
package com.solvato.widgets.filearchive;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ArrayListDBBackedPreBuffer implements Runnable
{
    private final ArrayListDBBacked archive;
    private Thread thread;
    private boolean running;
    private final Lock bufferLock = new ReentrantLock();
    //number of records loaded per batch
    private static int batchSize = 50;
    /**
     * Four batches: 50 << 2 gives a capacity of 200 records.
     */
    private static int bufferSize = batchSize << 2;
    private LABuffer<UMFileArchiveFile> buffer = new LABuffer<>(bufferSize);    
    private int currentPosition;
    private int pendingPosition = -1; //position to seek to once a reset is pending
    
    private Boolean resetPending = false;
    /**
     * lastIndex and lastFile cache the last record returned, so a repeated get for the same row
     * skips the lock and the buffer; -1 means nothing is cached.
     */
    private int lastIndex = -1;
    private UMFileArchiveFile lastFile;
    private final Object monitor = new Object();

    public ArrayListDBBackedPreBuffer(ArrayListDBBacked fileArchiveFile)
    {
        this.archive = fileArchiveFile;
        running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }
        
    public final void reset(int samplePos){
        synchronized (monitor) {
            pendingPosition = 0; 
            resetPending = true;
            // Clearing lastIndex stops the cache from answering with a record read before the
            // reset.
            lastIndex = -1;
        }
    }

    public final UMFileArchiveFile getFile(int sample) {

        UMFileArchiveFile file;

        //repeated access to the same index returns the cached file
        if(lastIndex == sample){
            return lastFile;
        }

        AtomicInteger newPosition = new AtomicInteger();

        bufferLock.lock();
        try {
        // Takes a pending reset once, clearing the flag: the buffer first moves to the reset
        // position, then the requested index is read.
        synchronized (bufferLock) {
            if (resetPending) {
                resetPending = false;
                buffer.seek(Integer.valueOf(pendingPosition));
            }
            newPosition.set(sample);
        }

        // sampleCounter is taken as the buffer's current read position; the three cases below
        // bring it to the requested index.
        currentPosition = buffer.sampleCounter;
        if (newPosition.get() != currentPosition) {
            int availableFrames = buffer.getWritableCount();
            int currentFile = buffer.getReadableCount();


            // This is a backward move that is still inside the buffer: with position 100, 30
            // writable and a request for 80, 100 - 30 = 70 <= 80, so discardBuffer gets the
            // distance 20 and nothing is reloaded.
            if (newPosition.get() < currentPosition && currentPosition - availableFrames <= newPosition.get()) {
                buffer.discardBuffer(false, currentPosition - newPosition.get());
                currentPosition = newPosition.get();
            } else {
                // This is a forward move within the readable records: with position 100, 40
                // readable and a request for 130, readBuffer skips 30.
                if (newPosition.get() >= currentPosition && currentPosition + currentFile >= newPosition.get()) {
                    buffer.readBuffer(false, newPosition.get() - currentPosition);
                    currentPosition = newPosition.get();
                } else {
                    // Any other jump seeks straight to the index, and the background thread then
                    // has to fill the buffer around it.
                    currentPosition = newPosition.get();
                    buffer.seek(Integer.valueOf(newPosition.get()));
                }
            }


        }
        buffer.getReadableCount();

        // A record that is not loaded yet yields a "..." placeholder of length 0. lastIndex is
        // left as it was, so the next call for that row tries the buffer again.
        if((file = buffer.readBuffer(true,1)) == null)
        {
            file = new UMFileArchiveFile();
            file.setTitle("...");
            file.setArtist("...");
            file.setLength(0L);

            return file;
        }
        
        lastIndex = sample;
        lastFile = file;

        return file;
        } finally {
            bufferLock.unlock();
        }
    }

    @Override
    public void run() {
        
        while (running) {
            try {
                // The sleep happens outside the lock, leaving getFile a window to acquire it each
                // round. An interrupt is swallowed and the loop goes on while running is true.
                Thread.sleep(10); // 10 ms
                bufferLock.lock();
                try {
                int useBatchSize = batchSize;
                int size = 0;
                // size becomes one batch only when at least half the capacity (100 of 200) is
                // readable and fewer than half the slots are writable. Otherwise it stays 0.
                if (buffer.getReadableCount() >= buffer.capacity / 2 && buffer.getWritableCount() < buffer.capacity / 2) {
                    size = useBatchSize;
                }

                int numFlames = buffer.getReadMargin();
                int numFlamesFilled = buffer.getWriteMargin();
                if (size > 0 && numFlames == 0) {
                    size = useBatchSize;
                }
                if (size == 0 && numFlames > 0) {
                    size = 0;
                }

                if (size > 0) {
                    //refill in front of the first buffered record
                    int forwardSize = Math.min(useBatchSize, numFlamesFilled);
                    int readFrom = Math.max(0, buffer.getFirstSampleCounter());
                    // If the first buffered index is 120 and the write margin is 80, this gives
                    // readTo = 120 - min(50, 80) = 70, so loadFiles(70, 120) is requested. Both
                    // values are clamped at 0.
                    int readTo = Math.max(0, buffer.getFirstSampleCounter() - forwardSize);

                    if (readFrom >= 0 && readTo >= 0 && numFlames > 0) {
                        List<UMFileArchiveFile> files = archive.loadFiles(readTo, readFrom);

                        Iterator<UMFileArchiveFile> iterator = files.iterator();
                        while(iterator.hasNext()){
                            buffer.writeBuffer(iterator.next());                            
                        }
                    }
                } else {
                    //append after the last buffered record
                    int readFrom = buffer.getLastSampleCounter();
                    if (readFrom >= 0 && numFlames > 0) {
                        int backwardSize = Math.min(useBatchSize, numFlames);
                        List<UMFileArchiveFile> files = archive.loadFiles(readFrom, readFrom + backwardSize);
                        for (UMFileArchiveFile file : files) {
                            // Null records are skipped, and so is every record while the buffer
                            // has no item store.
                            if (buffer.items == null || file == null) {
                                continue;
                            }
                            int readMargin = buffer.getReadMargin();
                            if (buffer.capacity > 0 && readMargin > 0) {
                                // If writePos + 1 is below capacity, the record is stored at
                                // writePos. Only the last slot (for example 199 of 200) is written
                                // in the else branch. The write position advances in both
                                // branches.
                                int writePos = buffer.writeValue.getValue(buffer.capacity);
                                if (writePos + 1 < buffer.capacity) {
                                    if (buffer.capacity > 1) {
                                        buffer.items.set(writePos, file);
                                        buffer.advanceWrite(1);
                                    }
                                } else {
                                    if (buffer.capacity - writePos <= 1) {
                                        buffer.items.set(writePos % buffer.capacity, file);
                                    }
                                    buffer.advanceWrite(1);
                                }
                            }
                        }
                    }
                }
                } finally {
                    bufferLock.unlock();
                }

            } catch (InterruptedException e) {

            }
        }
                
    }
}
