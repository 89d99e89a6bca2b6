package fi.elrinix.data;

/**
 * The state of a user's identity-document check, kept per user by IdCheckerStatusHelper.
 */
public class IdCheckerStatus {
}
