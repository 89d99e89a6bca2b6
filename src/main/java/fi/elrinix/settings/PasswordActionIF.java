/*
 * Single callback that SettingsViewModel invokes from its password setup click.
 */
package fi.elrinix.settings;

public interface PasswordActionIF {
    void setupPassword();
}
