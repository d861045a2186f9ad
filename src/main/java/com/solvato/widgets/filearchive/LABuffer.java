package com.solvato.widgets.filearchive;

import java.util.ArrayList;

/*
 * LAValue implements a value that always is in the range between 
 * 0 and buffersize
 */
public class LABuffer<E> {

		public static int STATUS_OK = 1;
		public static int STATUS_FAILED = -1;
		public static int STATUS_INVALID = -2;
		public static int STATUS_NOT_ALLOCATED = -3;

	
	public class LAValue<E> {
		private int value = 0;     /* a value between 0 and capacity */
		private int prevValue = 0; /* a value between 0 and capacity */
		private int prevPrevValue = 0; /* a value between 0 and capacity */
		
		LAValue() {

	    }
		
	    /**
	     * Wraps value into 0..iBufferSize, keeping iBufferSize itself, and shifts the two earlier
	     * values into prevValue and prevPrevValue. With size 8: 9 → 1, 8 → 8, -1 → 7, -8 → 0, -9 →
	     * 7. iBufferSize must be positive, because with 0 and a positive value the loop never
	     * ends.
	     */
	    final int setValue(int iBufferSize, int value) 
	    {
	    	prevPrevValue = prevValue;
	    	prevValue = this.value;
	    	if (value >= 0)
	    	{
				while (value > iBufferSize)
				    value -= iBufferSize;
				this.value = value;
	    	}
	    	else
	    	{
	    		while (value < (-1)*iBufferSize)
				    value += iBufferSize;
				this.value = iBufferSize + value;
	    	}
	    	
	    	
			if (this.value > iBufferSize || this.value < 0) {
				System.out.println("CLAValue::SetValue: Error!");
				return (STATUS_INVALID);
			} else {
				return (STATUS_OK);
	    	}
	    }

	    // gets the Value
	    final int getValue(long iBufferSize) {
			// An out-of-range value is only reported; it is still returned unchanged.
			if (value > iBufferSize)
			    System.out.println("LAValue::GetValue Error!");
	    	return (value);
	    }
	}
	
    ArrayList<E> items = new ArrayList<E>();
	
    int capacity = 0;      /* size of the ring buffer                     */
    LAValue<E> writeValue = new LAValue<E>(); /* current capture and replay position -1       */
    private LAValue<E> readValue = new LAValue<E>();  /* current capture and replay position         */
    private LAValue<E> freeValue = new LAValue<E>(); /* current capture and replay position + 1     */
    boolean flag = false;    /* just needed for debugging                   */
    Integer sampleCounter = 0; /*
				     * for capturing: counts the number of samples captured in
				     * total; for replaying it counts the number of samples
				     * replayed
				     */
    private final Object lock = new Object(); /* Object used for synchronization access to shared data */
 
     

	public LABuffer(int capacityNew)
    {
   	 	capacity = capacityNew;
       
   	 	
   	 	if (this.items != null) {
   	 		this.items = null;
   	 	}
		this.items = new ArrayList<E>();
	    
   	 	
	    if (this.items == null)
    	{
	    	System.out.println("CLAValue:: Memory Allocation error! Unsufficient memory!\n");
    	}
    	else
    	{
		 	/* "null" entries are added to the list, as items.set(index)
		 	 * later only works for an existing index.
		 	 */
		 	
		 	if (this.items != null) {
		 		for (int i=0;i<capacityNew;i++) {
		 			items.add(null);
		 		}		
		 	}
		 		
		 
		 	// sampleCounter is passed as itself, so seek returns at its first check and read,
		 	// write and free all stay 0.
		 	this.seek(sampleCounter);  // Initialize replay position with current sampleCounter
    	}
    }
    
    
    /*
     * write data to the buffer and move the free position
     * return STATUS_NOT_ALLOCATED  no list or no data
     * return STATUS_FAILED         no free space
     * return STATUS_OK             ok
     */
    final int writeBuffer(E buffer) 
    {
  	    int bufferIndexBottom, freebuffersize;

		if (this.items == null)
		    return (STATUS_NOT_ALLOCATED);

		if (buffer == null)
		    return (STATUS_NOT_ALLOCATED);

		// Each successful write moves free one step further behind read, so writable grows by one
		// per call. A fresh buffer of capacity 8 has margin (8 - 1) / 2 = 3. Three writes succeed
		// (free 0 → 7 → 6 → 5), and the fourth fails.
		freebuffersize = getWriteMargin();

		if (capacity > 0 && freebuffersize > 0) 
		{

		    // We do nothing when buffer is full as the original callback
		    // function would
	
		    bufferIndexBottom = freeValue.getValue(capacity);
	
		    if (bufferIndexBottom - 1 > 0) {
	
			    this.advanceFree(-1);
	
			// write new buffer entries, discard old buffer
			items.set(freeValue.getValue(capacity), buffer);
		    } else {
			bufferIndexBottom = 1 - bufferIndexBottom;
			// the free position is exactly 1: restart at the beginning of the buffer
			if (bufferIndexBottom <= 0) {
			    items.set(0, buffer);
			    synchronized (lock) {
			    	freeValue.setValue(capacity, 0);
			    }
			    return (STATUS_OK);
			}
	
			    this.advanceFree(-1);
	
			items.set(freeValue.getValue(capacity), buffer);
		    
		    }
		
			return (STATUS_OK);
		}
		return (STATUS_FAILED);
    }
    
    
    /*
     * read data from the buffer and move the read position ahead
     * note that this assumes that there is sufficient samples contained in the buffer
     *
     * When returnBuffer is TRUE the buffer from which we read will be returned, we can only
     * return a single buffer
     */
    final E readBuffer(boolean returnBuffer, int buflength) 
    {
		int toBeRead;
		E buffer1 = null;
	
		if (buflength == 0)
		    return (null);

		if (this.items == null && returnBuffer)
		    return (null);				
	
		// A stored item can be returned only for a single-slot read. Longer reads return null.
		if (returnBuffer && buflength > 1)
		    returnBuffer = false;
	
		// Fails with null when buflength exceeds capacity or fewer than buflength items are
		// readable. In that case sampleCounter is unchanged.
		if ((buflength <= capacity)
			&& (this.computeReadable() >= buflength)) {
	
		    if (this.computeReadable() < buflength)
			System.out.println("ERROR: weird error in CLAValue::ReadBufferForward!");
	
			{
			    // number of samples we need to read, it is at least == buflen
			    toBeRead = buflength;
	
			    // Reads that reach or pass the end wrap around. With capacity 8, read 6 and
			    // buflength 3, the remainder is 3 - (8 - 6) = 1 after read is set to 0, so read
			    // ends at 1 = (6 + 3) mod 8.
			    if ((readValue.getValue(capacity) + toBeRead) < capacity) {
				// the stored item itself is returned, no copy is made;
				// only buflength == 1 is supported when returnBuffer == true
				if (returnBuffer && toBeRead == 1)
				    buffer1 = items.get(readValue.getValue(capacity));
	
				this.advanceRead(toBeRead, true);
			    } else {
				// the stored item itself is returned, no copy is made;
				// only buflength == 1 is supported when returnBuffer == true
				if (returnBuffer && toBeRead == 1)
				    buffer1 = items.get(readValue.getValue(capacity));
	
				// samples are moved over the end, first move until we reach the end,
				// then move ahead
				toBeRead -= (capacity - readValue.getValue(capacity));
				// now toBeRead is smaller!
				readValue.setValue(capacity, 0);
				this.advanceRead(toBeRead, true);
			    }
			}
	
		    synchronized (lock) {
			// sampleCounter belongs to the read position, so it moves by the same amount as read.
			sampleCounter = sampleCounter + buflength;
		    }
	
		    return (buffer1);
		}

		return (null);
    }    
    
    
    /*
     * discard buffers and move the read position backward
     * note that this assumes that there is sufficient samples contained in the buffer
     *
     * always returns null
     */
    final E discardBuffer(boolean returnBuffer, int buflength) 
    {
		E buffer1 = null;
	
		if (buflength == 0)
		    return (null);
	
		if (buflength <= capacity) {
	
		    // Read may move back only over items already behind it, that is, up to the writable
		    // count.
		    if (computeWritable() >= buflength) {
	
				this.advanceRead(-1 * buflength, false);
	
				synchronized (lock) {
				    sampleCounter = sampleCounter - buflength;
				}
	
				return (buffer1);
		    }
		}
		return (buffer1);
    }
    
    
    
    /* returns half the capacity minus the number of readable buffers
     * While doing this the read position is not modifed.
     */
    final int getReadMargin() 
    {
	    synchronized (lock) {
			// (capacity - 1) / 2 is the half-capacity limit used throughout: 3 for capacity 8, 4
			// for capacity 9. A negative margin is printed but still returned.
			int readmargin = (capacity - 1) / 2 - computeReadable();
			if (readmargin < 0)
			    System.out.println("LABuffer: internal error!\n");
			return (readmargin);
	    }
    }    
    
    
    
    /* returns half the capacity minus the number of writable buffers
     * While doing this the read position read is not modifed.
     */
    final int getWriteMargin() 
    {
	    synchronized (lock) {
			int writemargin = (capacity - 1) / 2 - computeWritable();
			if (writemargin < 0)
			    System.out.println("LABuffer: internal error!\n");
			return (writemargin);
	    }
    }
    
    
    
    /* getReadableCount
     * how many samples we can read, i.e. write - read position
     * while doing this the read and/or write position is not modified
     */

	final int getReadableCount() 
	{
		synchronized (lock) {
			return computeReadable();
		}
	}
	
	/**
	 * Takes the lock itself, and monitors are reentrant, so callers already holding lock do not
	 * block. It measures the distance from read forward to write with wraparound: capacity 8, read
	 * 6, write 2 gives 8 - 6 + 2 = 4.
	 */
	private int computeReadable() 
	{
		synchronized (lock) {
		if (writeValue.getValue(capacity) >= readValue.getValue(capacity)) 
	    {
			return writeValue.getValue(capacity) - readValue.getValue(capacity);
	    }
		else 
		{
			return capacity - readValue.getValue(capacity) + writeValue.getValue(capacity)
			    ;
		}
		}
    }
	

    /* getWritableCount
     * distance between free position and read position
     * while doing this the read and/or write position is not modified
     */
	final int getWritableCount() {
	    synchronized(lock) {
	    	return computeWritable();
	    }
	}
	
	
	/**
	 * Distance from free forward to read with wraparound: capacity 8, free 6, read 1 gives 3. This
	 * method takes no lock itself.
	 */
	private int computeWritable() {
		int writable = 0;
	    	
		if (freeValue.getValue(capacity) <= readValue.getValue(capacity)) {
	        writable = readValue.getValue(capacity) - freeValue.getValue(capacity);
	    } else {
		    writable =
			capacity
				- freeValue.getValue(capacity)
				+ readValue.getValue(capacity);
	    }
	    
	    return writable;
	}
    
    
    
    /* 
     * Set the sampleCounter, i.e. we move to the position in 
     * the buffer that reflects the sampleCounter.
     * Values are STATUS_OK = 1, STATUS_FAILED = -1, STATUS_INVALID = -2 and
     * STATUS_NOT_ALLOCATED = -3
     */
    final int seek(Integer newSampleCounter) 
    {
		if (newSampleCounter == sampleCounter)
		    return STATUS_OK;      // nothing to do...
	
		// check if we need to move backward
		if ((newSampleCounter < sampleCounter)
	    	&& (((long) sampleCounter - computeWritable() <= newSampleCounter)
	    		&& (newSampleCounter != 0) && (sampleCounter != 0))) {
	
			// discard the number of buffers that are left, i.e. we move the read
			// position back so many buffers
			this.discardBuffer(false, sampleCounter - newSampleCounter);
	
		} else
		    // check if we need to move forward
		if ((newSampleCounter >= sampleCounter)
	    	&& (sampleCounter + computeReadable() >= newSampleCounter)
	    	&& (newSampleCounter != 0) && (sampleCounter != 0)) {
	
			// move forward the number of buffers that are left, i.e. we move the
			// read position forward so many buffers
			this.readBuffer (false, newSampleCounter - sampleCounter);
	
		} else {
			// it does not fit, so we reset it complety and set the new position
			// to be the samplecounter value
			synchronized (lock) {
			    sampleCounter = newSampleCounter;
	
			    writeValue.setValue(capacity,0);
			    // After this reset free equals capacity and read is 0, which computeWritable
			    // counts as 0. Readable is 0 as well.
			    freeValue.setValue(capacity,capacity);
			    readValue.setValue(capacity,0);
	
					if (this.items == null) {
			    	return (STATUS_NOT_ALLOCATED);
					}
			}
			}
	
			return (STATUS_OK);
    }
    
    
    
    /*
	 *  Functions to modify write, free and read position values
	 *  make sure that samples do neither get added from read to free 
	 *  position nor that samples not yet captured are read. 
	 *  Note also that if the space between the free and the read or write 
	 *  position is > capacity /2 then directly the read or write (if read is reached) 
	 *  position gets advanced.
	 */    
    
    /*
     * move the free position by value
     */
    private int advanceFree(int value) {
        synchronized (lock) {
    	    freeValue.setValue(capacity,freeValue.getValue(capacity) + value);
    	
    	    if (freeValue.getValue(capacity) > writeValue.getValue(capacity)) {
    	    	if ((freeValue.getValue(capacity) - writeValue.getValue(capacity)) <= 0) {
    	    		writeValue.setValue(capacity,freeValue.getValue(capacity) - 1);
    	    	}
    	    } else {
    	    	if ((capacity) - writeValue.getValue(capacity) + freeValue.getValue(capacity) <= 0) {
    	    		writeValue.setValue(capacity,freeValue.getValue(capacity) - 1);
    	    	}
    	    	
    	    	// When free has come down to or below write while both are above read, write is
    	    	// pulled to free - 1 so it stays below free. With capacity 8, read 1, write 5:
    	    	// free 6 → 5 makes write 4.
    	    	if ((writeValue.getValue(capacity) > readValue.getValue(capacity)
    	    		    && freeValue.getValue(capacity) > readValue.getValue(capacity))) {
    	    		writeValue.setValue(capacity,freeValue.getValue(capacity) - 1);
    	    	}
    	    }
        }
	    return STATUS_OK;
    }
   

    
    /*
     * advance the write position by one; the value argument is not used
     * read position is not modified
     * always returns STATUS_OK
     */
    final int advanceWrite(int value) 
    {
	    synchronized (lock) 
	    {
			writeValue.setValue(capacity,writeValue.getValue(capacity) + 1);
		
			if (writeValue.getValue(capacity) > freeValue.getValue(capacity)) 
			{
			    if ((writeValue.getValue(capacity) - freeValue.getValue(capacity)) <= 0) 
			    {
			    	freeValue.setValue(capacity,writeValue.getValue(capacity) - 1);
			    }
			} 
			else 
			{
			    // When write catches up with free, free is pushed one ahead: write 4 → 5 with free
			    // 5 moves free to 6.
			    if ((freeValue.getValue(capacity) - writeValue.getValue(capacity)) <= 0) 
			    {
			    	freeValue.setValue(capacity,writeValue.getValue(capacity) + 1);
			    }
			}
	    }
	    return STATUS_OK;
    }
    
    
    /* 
     * modify the read position, either forward or backward. If increased over capacity / 2
     * then the free position is moved so that it keeps that distance
     * from the read position. If decreased, the write position is 
     * adjusted. 
     */
    private int advanceRead(int value, boolean forward) {
		synchronized (lock) 
		{
		    readValue.setValue(capacity,readValue.getValue(capacity) + value);
	
		    if (forward) 
		    { 
				// Forward reading keeps free no more than (capacity - 1) / 2 behind read. With
				// capacity 8, read 7, free 2, free moves to 4.
				if (readValue.getValue(capacity) > freeValue.getValue(capacity))
				{			    					
				    if (readValue.getValue(capacity) - freeValue.getValue(capacity) > (capacity - 1) / 2) 
				    {
				    	freeValue.setValue(capacity,readValue.getValue(capacity)
				    	- (capacity - 1) / 2);
				    }
				} 
				else 
				{
			    	if (((capacity) - freeValue.getValue(capacity) + readValue.getValue(capacity)) > (capacity - 1) / 2) {
			    		freeValue.setValue(capacity,readValue.getValue(capacity) - (capacity - 1) / 2);
			    	}
				}
		    } 
		    else // backward 
		    {
				// we always try to maintain a write - read distance of cap / 2
				if (readValue.getValue(capacity) > writeValue.getValue(capacity)) 
				{
				    // Backward reading keeps write no more than (capacity - 1) / 2 ahead of read,
				    // wrapping past the end. With capacity 8, read 6, write 4, write moves to 1.
				    if (((capacity - 1) / 2) < (capacity - readValue.getValue(capacity) + writeValue.getValue(capacity))) 
				    {
				    	writeValue.setValue(capacity,readValue.getValue(capacity) + (capacity - 1) / 2);
				    }
				} 
				else 
				{
				    if ((readValue.getValue(capacity) + (capacity - 1) / 2) < writeValue.getValue(capacity)) 
				    {
				    	writeValue.setValue(capacity,readValue.getValue(capacity) + (capacity - 1) / 2);
				    }
				}
		    }
	
		    if (writeValue.getValue(capacity) < readValue.getValue(capacity) && readValue.getValue(capacity) < freeValue.getValue(capacity)) 
		    {
				System.out.println("INTERNAL CLABuffer Error!\n");
		    }
	    }
		return (STATUS_OK);
    }
    
    
    /* returns the topmost position in the buffer, i.e. the
     *returned sample is NOT included in the buffer.
     * returned will be actually + 1 the last captured sample
     */
    final int getLastSampleCounter() {
		int topposition;
	
		// seems that it is not necessary to lock, but better do
		synchronized (lock) {
		    // Exclusive upper bound: sampleCounter 100 with 3 readable gives 103.
		    topposition = this.sampleCounter + this.computeReadable();
		}
	
		return topposition;
    }
    
    
    
    /*
     * returns the bottommost position in the buffer.
     * i.e. this sample is included!
     */
    final int getFirstSampleCounter() {
		int topposition;
	
		// seems that it is not necessary to lock, but better do
		synchronized (lock) {
		    // Inclusive lower bound: sampleCounter 100 with 2 writable gives 98.
		    topposition = sampleCounter - computeWritable();
		}
	
		return topposition;
    }
    
}
