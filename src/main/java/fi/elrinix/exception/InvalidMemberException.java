/*
 * Checked exception that can carry a message, a cause, or both, and adds no state or behavior of
 * its own.
 */
package fi.elrinix.exception;

public class InvalidMemberException extends Exception {
	public InvalidMemberException(String message) {
		super(message);
	}

	public InvalidMemberException(String message, Throwable thr) {
		super(message, thr);
	}

	public InvalidMemberException(Throwable thr) {
		super(thr);
	}
}
