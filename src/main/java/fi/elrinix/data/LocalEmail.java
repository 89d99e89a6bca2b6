package fi.elrinix.data;

import java.io.Serializable;

/**
 * An e-mail address of a contact from the phone's address book, with its ContactsContract Email type.
 */
public class LocalEmail implements Serializable {

    private final String email;
    private final int type;

    public LocalEmail(String email, int type) {
        this.email = email;
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public int getType() {
        return type;
    }
}
