/*
 * Callback contract for switching something between public and non-public states.
 */
package fi.elrinix.settings.publicity;

public interface PublicityActionIF {
    abstract void changePublicity(boolean isPublic);
}
