/*
 * Pairs one contact-method string with the ContactEntity it belongs to. The display name,
 * identifier and avatar are read from that entity, and each comes back as an empty string when no
 * entity is attached; the avatar is also empty when the entity has none.
 */
package fi.elrinix.data.impl;

import android.text.TextUtils;

import fi.elrinix.data.ContactMethod;
import fi.elrinix.service.contacts.ContactEntity;

public class ContactMethodImpl implements ContactMethod {

    public final String contactMethod;
    public final ContactEntity contact;

    public ContactMethodImpl(String contactMethod, ContactEntity contactEntity) {
        this.contactMethod = contactMethod;
        this.contact = contactEntity;
    }

    @Override
    public String getContactDisplayName() {
        return contact != null ? contact.getName() : "";
    }

    @Override
    public String getContactMethod() {
        return contactMethod;
    }

    @Override
    public String getContactId() {
        return contact != null ? contact.getIdentifier() : "";
    }

    @Override
    public String getContactMethodAvatarUrl() {
        String url = "";
        if(contact != null && !TextUtils.isEmpty(contact.getLocalAvatar())) {
            url = contact.getLocalAvatar();
        }

        return url;
    }

}
