/*
 * Checked exception that can carry a message, a cause, or both, and adds no state or behavior of
 * its own.
 */
package fi.elrinix.exception;

public class InvalidAmountException extends Exception {
	public InvalidAmountException(String message) {
		super(message);
	}

	public InvalidAmountException(String message, Throwable thr) {
		super(message, thr);
	}

	public InvalidAmountException(Throwable thr) {
		super(thr);
	}
}
