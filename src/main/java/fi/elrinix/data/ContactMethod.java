/*
 * Describes one way to reach a contact: display name, id, method and avatar URL.
 */
package fi.elrinix.data;

public interface ContactMethod {
    String getContactDisplayName();

    String getContactId();

    String getContactMethod();

    String getContactMethodAvatarUrl();
}
