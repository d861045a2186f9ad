/*
 * Keeps a fixed number of elements in a ring addressed by three wrapped indices. Elements from the
 * bottom index up to the needle form a look-behind, elements from the needle up to the top form a
 * look-ahead, and a sample counter tracks the absolute position of the needle. fill writes at the
 * top and fillBottom writes below the bottom, one element per call, and each refuses to grow its
 * region past (bufferSize - 1) / 2 elements. readForward and readBackward move the needle and the
 * counter together, and seek either steps within the stored range or empties both regions.
 * moveTop, moveBottom and moveNeedle adjust the other indices as one moves, and they share one
 * lock with the size queries.
 */
package com.solvato.widgets.filearchive;

import java.util.ArrayList;

/**
 * Ring buffer with a read needle, a look-ahead region up to the top index and a
 * look-behind region down to the bottom index.
 */
public class LABuffer<E> 
{ 
	/**
	 * Status codes: fill and fillBottom return ERROR_FULL or ERROR_NULL, LAValue.setValue returns
	 * ERROR_RANGE, and seek and allocate have an ERROR_NULL path; success paths return SUCCESS.
	 */
	public static int		SUCCESS			=	 1;
	public static int		NONE			= 	 0;
	public static int		ERROR_FULL		= 	-1;	
	public static int		ERROR_RANGE		= 	-2;	
	public static int      ERROR_NULL      =   -3;
	
	/**
	 * Every fill and fillBottom call stores exactly this many elements.
	 */
	private static final int DEFAULT_STEP = 1;
	
	
	/**
	 * allocate fills this with bufferSize nulls, so set and get can address any slot from 0 to
	 * bufferSize - 1.
	 */
	private ArrayList<E> buffer= new ArrayList<E>();
	
	private int bufferSize = 0;
	
	
	/**
	 * Slot that fill writes next, the exclusive end of the look-ahead. Like the other indices it
	 * may hold bufferSize, which fill maps to slot 0 through the modulo.
	 */
	LAValue<E> indexTop 		= new LAValue<E>();
	
	/**
	 * Read position: readForward returns the element at the needle and then advances, so the
	 * needle is the first look-ahead element.
	 */
	LAValue<E> indexNeedle	= new LAValue<E>();
	/**
	 * fillBottom moves this down before writing, so it marks the oldest stored element; allocate
	 * and a full seek set it to bufferSize, giving an empty look-behind.
	 */
	LAValue<E> indexBottom	= new LAValue<E>();
	private boolean verbose = false;
	/**
	 * readForward adds and readBackward subtracts the number of elements moved; a full seek sets
	 * it to the target.
	 */
	private Integer sampleCounter  = new Integer	(0);
	
	/**
	 * Guards index updates and compound reads; Java monitors are reentrant, so the nested
	 * synchronized blocks in getFreeSpace and getFillLevelSynced do not block.
	 */
	private final Object lock = new Object();
	
	public  int getBufferSize()
	{
		return bufferSize;
	}
	
	/**
	 * Each region is capped at (capacity - 1) / 2 elements, e.g. 4 for a capacity of 9.
	 */
	public LABuffer(int capacity) {
		this.allocate(capacity);
	}
	
	/**
	 * Returns ERROR_NULL for a null element and ERROR_FULL when the look-ahead is already at its
	 * cap; otherwise the element is written at top before top advances.
	 */
	int fill(E buffer0)
	{
		if(this.buffer==null)
			return LABuffer.ERROR_NULL;
		if(buffer0==null)
			return LABuffer.ERROR_NULL;

		int elementsToBeWritten=DEFAULT_STEP ;
		int bufferLength=elementsToBeWritten;
		
		int capacity = getFreeSpaceTop();
		int freeBufferSize = capacity;
		

		if ((bufferLength > this.bufferSize) || (freeBufferSize < (int)bufferLength)) {
			return LABuffer.ERROR_FULL;
		}

		int bufferIndexTop = this.indexTop.getValue(this.bufferSize);
		if (bufferIndexTop +  bufferLength  < this.bufferSize)
		{
			if (this.bufferSize > bufferLength)
			{

				if(bufferLength==1)
					this.buffer.set(bufferIndexTop, buffer0);

				moveTop( bufferLength);
			}
		}
		else
		{
				// Reached when top is bufferSize - 1 or bufferSize; with bufferSize 8, a top of 8
				// writes slot 0 and moveTop(1) then wraps top to 1 through LAValue.setValue.
				int len = this.bufferSize - bufferIndexTop;
				if (len <= 1)
					this.buffer.set(bufferIndexTop % this.bufferSize, buffer0);
				
				moveTop(bufferLength);
		}

		
		if (verbose)
			System.out.println("leave Fill m_iBufferIndexTop: " + this.indexTop.getValue(this.bufferSize));
		return LABuffer.SUCCESS;
	}
	
	/**
	 * Bottom is moved down first and the element is written at the new bottom; returns ERROR_FULL
	 * once the look-behind holds (bufferSize - 1) / 2 elements.
	 */
	int fillBottom(	E buffer0)
	{
		
	int bufferLength=DEFAULT_STEP ;
	
		if (this.buffer==null)
			return LABuffer.ERROR_NULL;
		if(buffer0==null)
			return LABuffer.ERROR_NULL;
		if (bufferLength == 0)
			return LABuffer.ERROR_NULL;

		int freeBufferSize = getFreeSpaceBottom();
	
		if ((bufferLength > this.bufferSize) || (freeBufferSize < (int)bufferLength))
			return LABuffer.ERROR_FULL;
		if (verbose)
			System.out.println("enter FillB m_iBufferIndexBottom: " + this.indexBottom.getValue(this.bufferSize));

		int bufferLengthcop = bufferLength;
		int bufferIndexBottom = this.indexBottom.getValue(this.bufferSize);
	

		// From bottom 2 or above, including the reset value bufferSize, one step down needs no
		// wrap.
		if (bufferIndexBottom - bufferLengthcop > 0)
		{
			if (bufferLengthcop>0)
			{
			
			moveBottom( -bufferLengthcop);
			if(bufferLengthcop==1)
				this.buffer.set(this.indexBottom.getValue(this.bufferSize), buffer0);
			}
		}
		else
		{


			if (bufferLengthcop>0)
			{
				int len = bufferLength - bufferIndexBottom;
				// True only for bottom 1: slot 0 is written and bottom set to 0, which zeroes
				// bufferLengthcop and skips the step below. For bottom 0 the step below wraps
				// bottom to bufferSize - 1 and writes there, e.g. slot 7 with bufferSize 8.
				if (len < bufferLength)
				{

					
					
					if (bufferLengthcop==1)
						this.buffer.set(0, buffer0);
					bufferLengthcop-=bufferIndexBottom;
					synchronized (this.lock)
					{

						this.indexBottom.setValue(this.bufferSize, 0);
					}
					
				}
				
			}
			if (bufferLengthcop>0)
			{
				moveBottom( -bufferLengthcop);

				if (bufferLengthcop==1)
					this.buffer.set(this.indexBottom.getValue(this.bufferSize), buffer0);
			}

		}

		if (verbose)
			System.out.println("leave FillB m_iBufferIndexBottom: " + this.indexBottom.getValue(this.bufferSize));

		return LABuffer.SUCCESS;
	}

	/**
	 * Advances the needle and the counter by bufferLength. The element at the old needle is
	 * returned only for a one-element read with copyBuffer set. Otherwise the result is null, as
	 * it is when bufferLength exceeds the look-ahead, so null does not tell a refused move from a
	 * plain skip.
	 */
	E readForward( boolean copyBuffer, int bufferLength)
	{
		E buffer0 = null;
		int elementsToBeRead=bufferLength ;
		
		
		if (bufferLength == 0)
			return null;
		if ((this.buffer==null)&&(copyBuffer))
		{
			return null;
		}
		if ((copyBuffer)&&(elementsToBeRead> 1))
		{
			copyBuffer = false;
		
		}


		if (bufferLength > this.bufferSize || getFillLevel( ) < bufferLength)
			return null;
		if (getFillLevel()<elementsToBeRead)
		{
			System.out.println("ERROR: weird error in CLAValue::ReadBufferForward!");
		}

		int toBeRead = elementsToBeRead;
		
		if (this.indexNeedle.getValue(this.bufferSize ) + toBeRead < this.bufferSize)
		{
			
			if (copyBuffer)
			{
				if(toBeRead==1)
					buffer0=this.buffer.get(this.indexNeedle.getValue(this.bufferSize));		
			}
			moveNeedle(toBeRead, true);
			toBeRead -= toBeRead;
		}
		else
		{
			if (copyBuffer)
			{
			if(toBeRead==1)
				buffer0=this.buffer.get(this.indexNeedle.getValue(this.bufferSize));
			}

			// Wraps explicitly: with bufferSize 8, needle 6 and 3 elements, len is 2, the needle
			// goes to 0 and then to 1, the same slot as (6 + 3) % 8.
			int len = this.bufferSize - this.indexNeedle.getValue(this.bufferSize);
			toBeRead -= len;

			
			{
				this.indexNeedle.setValue(this.bufferSize, 0);
				
				
				moveNeedle(toBeRead, true);
				toBeRead -= toBeRead;

			
			}
		}

			if (verbose)
				System.out.println("leave readf m_iBufferNeedle: " + this.indexNeedle.getValue(this.bufferSize));

			synchronized (this.lock)
			{
				this.sampleCounter+=bufferLength;
			}
			return buffer0;
		
	}
	
	/**
	 * The needle moves back before any element is copied, so after a one-element readForward a
	 * one-element readBackward returns the same element. The result is null on refusal and for any
	 * read that copies nothing.
	 */
	E readBackward(boolean copyBuffer, int bufferLength)
	{

		E buffer0 = null;
		int elementsToBeRead=bufferLength ;

		if (bufferLength == 0)
			return null;
		if ((this.buffer==null)&&(copyBuffer))
		{
			return null;
		}
		if ((copyBuffer)&&(elementsToBeRead> 1))
		{
			copyBuffer = false;
		
		}

		
		if (bufferLength > this.bufferSize || getBottomToNeedle() < bufferLength)
			return null;

		moveNeedle( -bufferLength, false);
		
		if (copyBuffer)
		{
			int toBeRead =bufferLength;
			

			if ( this.indexNeedle.getValue(bufferSize) + toBeRead < bufferSize)
			{
				if(toBeRead==1)
					buffer0= this.buffer.get(this.indexNeedle.getValue(bufferSize));
			}
			else
			{
				int len =bufferSize -  this.indexNeedle.getValue(bufferSize);
				
				
					
					{
						toBeRead -= len;
						
						if(len==1)
							buffer0= this.buffer.get(this.indexNeedle.getValue(bufferSize));
					}
					
				
			}
		}

		synchronized (this.lock)
		{
			this.sampleCounter-=bufferLength;
		}

		return buffer0;
	}
	
	/**
	 * One slot is left unused: with bufferSize 8, 3 look-ahead and 2 look-behind elements leave 8
	 * - 1 - 5 = 2.
	 */
	int getFreeSpace()
	{
		int freeBuffer = 0;
		synchronized (this.lock)
		{
			freeBuffer = this.bufferSize - 1 - (getFillLevel() + getBottomToNeedle() );
			if (freeBuffer<0)
				System.out.println("LABuffer: internal error!\n");
		}

		return freeBuffer;
	}
	
	/**
	 * With bufferSize 9 and a fill level of 3 this is 4 - 3 = 1.
	 */
	int getFreeSpaceTop()
	{
		int freeBuffer = 0;
		synchronized (this.lock)
		{
			freeBuffer = (this.bufferSize - 1)/2 - getFillLevel();
			if (freeBuffer<0)
				System.out.println("LABuffer: internal error!\n");
		}
		return freeBuffer;
	}

	/**
	 * Same cap as getFreeSpaceTop, applied to the distance from bottom to the needle.
	 */
	int getFreeSpaceBottom()
	{
		
		int freeBuffer = 0;
		
		synchronized (this.lock)
		{
			freeBuffer = (this.bufferSize - 1)/2 - getBottomToNeedle();
			if (freeBuffer<0)
				System.out.println("LABuffer: internal error!\n");
		}
		return freeBuffer;
	}

	int getFillLevelSynced()
	{
		int retval = 0;
		synchronized (this.lock)
		{
			retval = getFillLevel();
		}
		return retval;
	}
	/**
	 * Counts across the wrap: with bufferSize 8, needle 6 and top 2 this is 8 - 6 + 2 = 4; top
	 * equal to the needle gives 0.
	 */
	int getFillLevel()
	{
		int retval = 0;
		synchronized (this.lock)
		{
			if (this.indexTop.getValue(this.bufferSize) >= this.indexNeedle.getValue(this.bufferSize))
				retval = (this.indexTop.getValue(this.bufferSize) - this.indexNeedle.getValue(this.bufferSize));
			else
				retval = (this.bufferSize - this.indexNeedle.getValue(this.bufferSize) + this.indexTop.getValue(this.bufferSize));
		}

		return retval;
	}

	int getBottomFillLevelSynced()
	{
		int retval = 0;
		synchronized (this.lock)
		{
			retval = getBottomToNeedle();
		}
		return retval;
	}
	
	/**
	 * Takes no lock itself; getBottomFillLevelSynced reads it under the lock. With bottom at
	 * bufferSize and needle 0 this is 0, and with bufferSize 8, bottom 7 and needle 1 it is 2.
	 */
	int getBottomToNeedle()
	{
		int retval = 0;
		if (this.indexBottom.getValue(this.bufferSize) <= this.indexNeedle.getValue(this.bufferSize))
			retval = (this.indexNeedle.getValue(this.bufferSize) - this.indexBottom.getValue(this.bufferSize));
		else
			retval = (this.bufferSize - this.indexBottom.getValue(this.bufferSize) + this.indexNeedle.getValue(this.bufferSize));

		return retval;
	}

	/**
	 * Inside the stored range it steps with readBackward or readForward and keeps the buffered
	 * elements; otherwise it empties both regions and sets the counter to the target.
	 */
	int seek(Integer position)
	{
		if (position == this.sampleCounter)
			return LABuffer.SUCCESS;

		// With counter 100, 5 elements behind and 10 ahead: 97 reads back 3, 108 reads forward 8,
		// and 90 or 120 reset. A zero target or zero counter never takes either partial move.
		if (position < this.sampleCounter && (long)this.sampleCounter - getBottomToNeedle() <= position && position != 0 && this.sampleCounter != 0)
		{
			if (verbose)
				System.out.println("LABuffer: reset through rb");
			this.readBackward(false, this.sampleCounter - position);
		}
		else
		{
			if (position >= this.sampleCounter && this.sampleCounter + getFillLevel() >= position && position != 0 && this.sampleCounter != 0)
			{
				if (verbose)
					System.out.println("LABuffer: reset through rf");
				this.readForward(false, position - this.sampleCounter);
			} else
			{

				synchronized (this.lock)
				{
					if (verbose)
						System.out.println("LABuffer: reset through full reset");
					this.sampleCounter = position;
					this.indexTop.setValue(this.bufferSize, 0);
					this.indexBottom.setValue(this.bufferSize, this.bufferSize);
					this.indexNeedle.setValue(this.bufferSize, 0);
					if (this.buffer==null)
						return LABuffer.ERROR_NULL;

				}
				return LABuffer.SUCCESS;
			}
		}
		return LABuffer.SUCCESS;
	}

	/**
	 * Shifts bottom by value, wrapped by LAValue, and may then pull top back to one below bottom;
	 * a top of -1 wraps to bufferSize - 1.
	 */
	int moveBottom(int value)
	{
		synchronized (this.lock)
		{
			this.indexBottom.setValue(this.bufferSize, (this.indexBottom.getValue(this.bufferSize) + value));
			if (this.indexBottom.getValue(this.bufferSize) > this.indexTop.getValue(this.bufferSize))
			{
				if (this.indexBottom.getValue(this.bufferSize) - this.indexTop.getValue(this.bufferSize) < 1)
					this.indexTop.setValue(this.bufferSize, (this.indexBottom.getValue(this.bufferSize) - 1));
			} else
			{
				// True only for bottom 0 with top at bufferSize, which is the same slot, so top
				// steps back to bufferSize - 1.
				if ((this.bufferSize - this.indexTop.getValue(this.bufferSize) + this.indexBottom.getValue(this.bufferSize)) < 1)
					this.indexTop.setValue(this.bufferSize, (this.indexBottom.getValue(this.bufferSize) - 1));

				// With bottom not above top and both above the needle, top is set to one below
				// bottom so the look-ahead ends before the bottom slot.
				if ((this.indexTop.getValue(this.bufferSize) > this.indexNeedle.getValue(this.bufferSize)) && (this.indexBottom.getValue(this.bufferSize) > this.indexNeedle.getValue(this.bufferSize)))
					this.indexTop.setValue(this.bufferSize, (this.indexBottom.getValue(this.bufferSize) - 1));
			}

		}
		return LABuffer.SUCCESS;
	}

	/**
	 * When top lands on bottom, bottom is pushed one slot up, so after this call they do not share
	 * a slot; e.g. top moved to 5 with bottom 5 sets bottom to 6.
	 */
	int moveTop(int value)
	{

		synchronized (this.lock)
		{
			this.indexTop.setValue(this.bufferSize, (this.indexTop.getValue(this.bufferSize) + value));
			if (this.indexTop.getValue(this.bufferSize) > this.indexBottom.getValue(this.bufferSize))
			{
				if (this.indexTop.getValue(this.bufferSize) - this.indexBottom.getValue(this.bufferSize) < 1)
					this.indexBottom.setValue(this.bufferSize, (this.indexTop.getValue(this.bufferSize) - 1));
			} else
				if (this.indexBottom.getValue(this.bufferSize) - this.indexTop.getValue(this.bufferSize) < 1)
					this.indexBottom.setValue(this.bufferSize, (this.indexTop.getValue(this.bufferSize) + 1));

		}
		return LABuffer.SUCCESS;
	}

	/**
	 * Trims the region the needle moves away from to (bufferSize - 1) / 2 elements: a forward move
	 * raises bottom, a backward move lowers top.
	 */
	int moveNeedle(int value, boolean forward)
	{
		synchronized (this.lock)
		{
			this.indexNeedle.setValue(this.bufferSize, this.indexNeedle.getValue(this.bufferSize) + value);

			if (forward)
			{
				if (this.indexNeedle.getValue(this.bufferSize) > this.indexBottom.getValue(this.bufferSize))
				{

					// With bufferSize 9 the cap is 4: the needle moved to 7 with bottom 1 leaves 6
					// behind, so bottom becomes 3.
					if (this.indexNeedle.getValue(this.bufferSize) - this.indexBottom.getValue(this.bufferSize) > (this.bufferSize - 1 )/ 2)
						this.indexBottom.setValue(this.bufferSize, this.indexNeedle.getValue(this.bufferSize) - ((this.bufferSize - 1) / 2 ));
				} else
					if (this.bufferSize - this.indexBottom.getValue(this.bufferSize) + this.indexNeedle.getValue(this.bufferSize) > (this.bufferSize - 1) / 2)
						this.indexBottom.setValue(this.bufferSize, this.indexNeedle.getValue(this.bufferSize) - ((this.bufferSize - 1) / 2));
			} else
			{
				if (this.indexNeedle.getValue(this.bufferSize) > this.indexTop.getValue(this.bufferSize))
				{
					// With bufferSize 9, needle 7 and top 3, 9 - 7 + 3 = 5 exceeds 4, so top
					// becomes 11, which wraps to 2.
					if (((this.bufferSize - 1) / 2) < this.bufferSize - this.indexNeedle.getValue(this.bufferSize) + this.indexTop.getValue(this.bufferSize))
						this.indexTop.setValue(this.bufferSize, this.indexNeedle.getValue(this.bufferSize) + ((this.bufferSize - 1) / 2));
				} else
					if (((this.indexNeedle.getValue(this.bufferSize) + ((this.bufferSize - 1) / 2))) < this.indexTop.getValue(this.bufferSize))
						this.indexTop.setValue(this.bufferSize, this.indexNeedle.getValue(this.bufferSize) + ((this.bufferSize - 1) / 2));

			}
			if ((this.indexTop.getValue(this.bufferSize) < this.indexNeedle.getValue(this.bufferSize)) && (this.indexNeedle.getValue(this.bufferSize) < this.indexBottom.getValue(this.bufferSize) ))
			{
				System.out.println("INTERNAL CLABuffer Error!\n");
			}
		}

		return LABuffer.SUCCESS;
	}
	
	int getSampleCounter()
	{
		return this.sampleCounter;
	}
	
	void setSampleCounter(int samplePos)
	{
		this.sampleCounter=samplePos;
	}

	/**
	 * Holds an index within 0 to bufferSize inclusive; each set shifts the two earlier values into
	 * previous and older.
	 */
	public class LAValue<E>
	{
		private int current;
		private int previous;
		private int older;

		LAValue() 
		{
			current = 0;
			previous = 0;
			older = 0;
		}
		
		/** Stores the value wrapped into the range 0..bufferSize. */
		int setValue(int bufferSize, int value)
		{
			this.older = this.previous;
			this.previous = this.current;
			// Positive values drop by whole sizes only while above bufferSize, so with size 8, 11
			// becomes 3 and 8 stays 8; negative values count back from bufferSize, so -3 becomes 5
			// and -8 becomes 0.
			if (value >= 0)
			{
				while (value > (bufferSize))
					value -= (bufferSize);
				this.current = value;
			}
			else
			{
				while (value < -(bufferSize))
					value += (bufferSize);

				this.current = (bufferSize) + value;
			}
			if (this.current <= bufferSize && this.current >= 0)
				return LABuffer.SUCCESS;
			else
			{
				System.out.println("CLAValue::SetValue: Error!");
				return LABuffer.ERROR_RANGE;
			}
		}

		/**
		 * Returns the stored index unchanged; bufferSize only feeds the range message.
		 */
		int getValue(long bufferSize)
		{

			if (this.current > bufferSize)
				System.out.println("LAValue::GetValue Error!");

			return this.current;
		}
	}
	
	/**
	 * Replaces the storage with sizeInElements null slots and resets the indices, which drops both
	 * regions while the sample counter keeps its value.
	 */
	int allocate(int sizeInElements)
	{
		
		{
			this.bufferSize = sizeInElements;
			if (this.buffer!=null)
			{
				this.buffer=null;
			}
			
			this.buffer = new ArrayList<E>();
			
			if (this.buffer==null)
			{
				System.out.println("CLAValue:: Memory Allocation error! Unsufficient memory!\n" );
				return LABuffer.ERROR_NULL;
			}
			
			
			if (this.buffer!=null)
			
			{	
				for(int i=0;i<sizeInElements;i++)
					this.buffer.add(null);
			}
			
		}
		synchronized (this.lock)
		{
			this.indexTop.setValue(this.bufferSize, 0);
			this.indexBottom.setValue(this.bufferSize, this.bufferSize);
			this.indexNeedle.setValue(this.bufferSize, 0);
		}
		// Seeking to the counter's own value leaves the counter and the freshly reset indices as
		// they are.
		this.seek(Integer.valueOf(getSampleCounter()));
		return LABuffer.SUCCESS;
	}
	
	/**
	 * One past the newest look-ahead element: a counter of 100 with 10 elements ahead gives 110.
	 */
	int getTopPosition()
	{
		int topPosition = 0;
		synchronized(this.lock)
		{
			topPosition = this.getSampleCounter() + this.getFillLevel();
		}
		return topPosition;
	}
	
	/**
	 * Oldest look-behind element: a counter of 100 with 5 elements behind gives 95.
	 */
	int getBottomPosition()
	{
		int topPosition = 0;
		synchronized(this.lock)
		{
			topPosition = this.getSampleCounter() - this.getBottomToNeedle();
		}
		return topPosition;
	}
	
	
}
