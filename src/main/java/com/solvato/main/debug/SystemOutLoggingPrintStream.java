/*
 * A System.out stream whose print(String) only queues the text for the logger and does not write
 * it to the wrapped stream.
 */
package com.solvato.main.debug;

import java.io.PrintStream;

class SystemOutLoggingPrintStream extends PrintStream {
	private final SystemOutLogQueueHandler logHandler;

	public SystemOutLoggingPrintStream(SystemOutLogQueueHandler logHandler) {
		super(System.out);
		this.logHandler = logHandler;
	}

	@Override
	public void print(String s) {
		logHandler.log(s); // Schreibe System.out-Ausgabe in Log
	}
}
