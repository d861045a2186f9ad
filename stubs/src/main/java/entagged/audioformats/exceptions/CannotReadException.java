/*
 * Stand-in for the entagged audio tag library (no registry serves it): thrown when an audio
 * file or its tag cannot be read.
 */
package entagged.audioformats.exceptions;

public class CannotReadException extends Exception {

	public CannotReadException(String message) {
		super(message);
	}

	public CannotReadException(String message, Throwable cause) {
		super(message, cause);
	}
}
