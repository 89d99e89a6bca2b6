/*
 * Callback that hides the keyboard and hands over an accepted first and last name.
 */
package fi.elrinix.registration;

public interface NameCheckIF {
    void hideKeyboard();

    void acceptName(String firstName, String lastName);
}
