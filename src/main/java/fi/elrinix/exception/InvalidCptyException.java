/*
 * Checked exception that can carry a message, a cause, or both, and adds no state or behavior of
 * its own.
 */
package fi.elrinix.exception;

public class InvalidCptyException extends Exception {
	public InvalidCptyException(String message) {
		super(message);
	}

	public InvalidCptyException(String message, Throwable thr) {
		super(message, thr);
	}

	public InvalidCptyException(Throwable thr) {
		super(thr);
	}
}
