/*
 * Stand-in for the entagged audio tag library (no registry serves it): thrown when tag changes
 * cannot be written to the audio file.
 */
package entagged.audioformats.exceptions;

public class CannotWriteException extends Exception {

	public CannotWriteException(String message, Throwable cause) {
		super(message, cause);
	}
}
