package com.solvato.itunes2;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/*
 * Passes the first line of the input through unchanged and drops the second line;
 * everything after that is passed through as is.
 */
public final class SkipFirstLineReader extends FilterReader {
	/**
	 * State counter that only goes up: 0 while copying the first line, 1 while dropping the
	 * second, 2 or more once everything passes through.
	 */
	private int state = 0; // 0=in first line, 1=skipping second line, >1=pass through

	public SkipFirstLineReader(Reader r) {
		super(r);
	}

	@Override
	public final int read() throws IOException {
		int c = super.read();

		if (state > 1)
			return c;

		if (state <= 0) {
			if (c == '\n')
				state++;
			return c;
		}

		// Consume the rest of the second line, including its line feed; the character returned is
		// the first one after it.
		while (c != -1 && (char) c != '\n') {
			c = super.read();
		}

		state++;

		return super.read();
	}

	@Override
	public final int read(char cbuf[]) throws IOException {
		return read(cbuf, 0, cbuf.length);
	}

	@Override
	public final int read(char cbuf[], int off, int len)
			throws IOException {
		if (state > 1)
			return super.read(cbuf, off, len);

		char[] readBuffer = new char[cbuf.length];
		int ii = off;
		int i = 0;
		int count = super.read(readBuffer, off, len);   // read from parent class
		if (count < 0)
			return -1;

		// One chunk can span all three states, so the state is checked per character. Dropped
		// characters are not counted in the returned length.
		for (int ic = off; ic < off + count; ic++) {
			if (state <= 0) { // Step 1: Search line feed
				cbuf[ii++] = readBuffer[ic];
				i++;
				if (readBuffer[ic] == '\n')
					state++;
			} else if (state > 1) {  // pass the rest through
				cbuf[ii++] = readBuffer[ic];
				i++;
			} else if (readBuffer[ic] == '\n') {
				state++; // end of the skipped line
			}
		}
		return i;
	}
}
