/*
 * Defines what the app reads from a contact: an identifier, IBAN, server phone and email, local
 * phones, emails and avatars, favourite flag, times contacted and a priority.
 */
package fi.elrinix.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Extends raw Comparable, so compareTo takes an Object and implementers must cast it.
 */
public interface Contact extends Comparable {
    /**
     * The top tier jumps to 4999 instead of 5; the Priority annotation lets lint hold getPriority
     * to these five values.
     */
    int PRIORITY_LOW = 1;
    int PRIORITY_MEDIUM = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_VERY_HIGH = 4;
    int PRIORITY_SUPER_HIGH = 4999;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PRIORITY_LOW, PRIORITY_MEDIUM, PRIORITY_HIGH, PRIORITY_VERY_HIGH, PRIORITY_SUPER_HIGH})
    public @interface Priority {
    }

    boolean isFavourite();

    String getIban();

    String getName();

    String getPhone();

    String getEmail();

    String getCptyCustomerId();

    String getLocalPhoneNumber();

    String getLocalEmail();

    int getTimesContacted();

    ArrayList<LocalPhoneNumber> getLocalPhoneNumbers();

    ArrayList<LocalEmail> getLocalEmails();

    String[] getLocalAvatars();

    String getIdentifier();

    ArrayList<String> findContactMethods();

    String getFirstLocalContactMethod();

    boolean hasValidContactMethods();

    @Contact.Priority
    int getPriority();
}
