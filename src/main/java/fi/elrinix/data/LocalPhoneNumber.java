package fi.elrinix.data;

import java.io.Serializable;

/**
 * A phone number of a contact from the phone's address book, with its ContactsContract Phone type.
 */
public class LocalPhoneNumber implements Serializable {

    private final String number;
    private final int type;

    public LocalPhoneNumber(String number, int type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
