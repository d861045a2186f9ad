/*
 * A System.err stream whose print(String) queues each string for the logger and also writes it to
 * the System.err it wraps.
 */
package com.solvato.main.debug;

import java.io.PrintStream;

class SystemErrLoggingPrintStream extends PrintStream {
	private final SystemErrLogQueueHandler logHandler;

	public SystemErrLoggingPrintStream(SystemErrLogQueueHandler logHandler) {
		super(System.err);
		this.logHandler = logHandler;
	}

	@Override
	public void print(String s) {
		logHandler.log(s); // Schreibe System.err-Ausgabe in Log 
		super.print(s); // Schreibe auch in System.err
	}
}
