/*
 * Holds one contact, keeping its emails, phones, "poco" methods and method hashes as ';'-separated
 * strings, with getters that split them into lists or pick their first entry on each call.
 * getContactMethods merges the IBAN, emails and phones into one list, and getFirstContactMethod
 * prefers the poco methods before falling back to that list. getMethodsHashesPairs parses the
 * "method:hash" string into pairs. The fields are public and mutable, and nothing keeps the split
 * lists in sync with the raw strings.
 */
package fi.elrinix.service.contacts;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactEntity {

    /**
     * Local numeric id, distinct from the string contactId; getIdentifier turns it into text.
     */
    public long id;
    public String contactId;
    public String contactPhoneBookId;
    public String lookupKey;
    public String name;
    /**
     * ';'-separated emails, read by getEmail, getEmails, getContactMethods and
     * getSeparatedMethods.
     */
    public String separatedEmails;
    public String separatedPhones;
    public String iban;
    public int priority;
    public String localAvatar;
    public boolean isLinked;
    public String separatedMethodsHashes; // method:hash;method:hash;...
    public boolean isPocoUser;
    /**
     * ';'-separated methods; its first entry wins in getFirstContactMethod and
     * getFirstPocoContactMethod.
     */
    public String separatedPocoMethods;
    public String customerIdHash;

    public ContactEntity() {

    }

    /**
     * Leaves every field but id and name at null, 0 or false.
     */
    public ContactEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public ContactEntity(long id, String name, String separatedEmails, String separatedPhones) {
        this.id = id;
        this.name = name;
        this.separatedEmails = separatedEmails;
        this.separatedPhones = separatedPhones;
    }

    /**
     * Assigns all fifteen fields in declaration order, so swapping two adjacent String arguments
     * compiles silently.
     */
    public ContactEntity(long id, String contactId, String contactPhoneBookId, String lookupKey, String name, String separatedEmails, String separatedPhones, String iban, int priority, String localAvatar, boolean isLinked, String separatedMethodsHashes, boolean isPocoUser, String separatedPocoMethods, String customerIdHash) {
        this.id = id;
        this.contactId = contactId;
        this.contactPhoneBookId = contactPhoneBookId;
        this.lookupKey = lookupKey;
        this.name = name;
        this.separatedEmails = separatedEmails;
        this.separatedPhones = separatedPhones;
        this.iban = iban;
        this.priority = priority;
        this.localAvatar = localAvatar;
        this.isLinked = isLinked;
        this.separatedMethodsHashes = separatedMethodsHashes;
        this.isPocoUser = isPocoUser;
        this.separatedPocoMethods = separatedPocoMethods;
        this.customerIdHash = customerIdHash;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * The order is IBAN first (only when requested and non-empty), then emails, then phones. With
     * iban "I", emails "a;b" and phones "1" and the flag true, the result is [I, a, b, 1]. The
     * result is an empty list, never null, when all are unset.
     */
    public ArrayList<String> getContactMethods(boolean isIncludeIban)
    {
        ArrayList<String> methods = new ArrayList<>();

        if (isIncludeIban && !TextUtils.isEmpty(iban)) {
            methods.add(iban);
        }

        // getEmails returns null for an unset field, hence the check; each call splits the string
        // anew.
        if (getEmails() != null) {
            methods.addAll(getEmails());
        }

        if (getPhones() != null) {
            methods.addAll(getPhones());
        }

        return methods;
    }

    public String getContactPhoneBookId() {
        return contactPhoneBookId;
    }

    public String getCustomerIdHash() {
        return customerIdHash;
    }

    /**
     * Returns null for a null or empty field, otherwise the text before the first ';', e.g. "a;b"
     * gives "a".
     */
    public String getEmail()
    {
        if (TextUtils.isEmpty(separatedEmails)) {
            return null;
        }

        return separatedEmails.split(";")[0];
    }

    /**
     * Returns null rather than an empty list when unset, so callers must check for it; otherwise a
     * fresh mutable list, e.g. "a;b" gives [a, b].
     */
    public ArrayList<String> getEmails()
    {
        if (TextUtils.isEmpty(separatedEmails)) {
            return null;
        }

        return new ArrayList<>(Arrays.asList(separatedEmails.split(";")));
    }

    /**
     * Falls back to the first email, or the first phone if there are no emails, never the IBAN;
     * returns null when nothing is set.
     */
    public String getFirstContactMethod() {
        if (!TextUtils.isEmpty(getSeparatedPocoMethods())) {
            String[] pocoMethods = getSeparatedPocoMethods().split(";");
            if (pocoMethods.length > 0) {
                return pocoMethods[0];
            }
        }

        if (getContactMethods(false).size() > 0) {
            return getContactMethods(false).get(0);
        }
        return null;
    }

    public String getFirstPocoContactMethod() {
        if (!TextUtils.isEmpty(getSeparatedPocoMethods())) {
            String[] pocoMethods = getSeparatedPocoMethods().split(";");
            if (pocoMethods.length > 0) {
                return pocoMethods[0];
            }
        }
        return null;
    }

    public String getIban() {
        return iban;
    }

    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return Long.toString(getId());
    }

    public boolean getIsLinked() {
        return isLinked;
    }

    public boolean getIsPocoUser() {
        return isPocoUser;
    }

    public boolean isPocoUser() {
        return isPocoUser;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    /**
     * Each entry is split at ':' and only the first two parts are kept, so "a:h1;1:h2" gives
     * [(a,h1),(1,h2)]. The field must be non-null and every entry must contain a colon, because
     * index 1 is read with no fallback.
     */
    public ArrayList<Pair<String, String>> getMethodsHashesPairs() {
        ArrayList<Pair<String, String>> hashes = new ArrayList<>();
        ArrayList<String> methodsHashesUnseparated = new ArrayList<>(Arrays.asList(separatedMethodsHashes.split(";")));

        for (String methodHash : methodsHashesUnseparated) {
            hashes.add(
                    new Pair(
                            methodHash.split(":")[0],
                            methodHash.split(":")[1]
                    )
            );
        }

        return hashes;
    }

    public String getName() {
        return name;
    }

    /**
     * Same rules as getEmail, applied to the phones field.
     */
    public String getPhone()
    {
        if (TextUtils.isEmpty(separatedPhones)) {
            return null;
        }

        return separatedPhones.split(";")[0];
    }

    public ArrayList<String> getPhones()
    {
        if (TextUtils.isEmpty(separatedPhones)) {
            return null;
        }

        return new ArrayList<>(Arrays.asList(separatedPhones.split(";")));
    }

    public int getPriority() {
        return priority;
    }

    public String getSeparatedEmails() {
        return separatedEmails;
    }

    /**
     * The two strings are appended as they are, with no ';' added between them, so emails "a;b"
     * and phones "1" give "a;b1". A null or empty part is skipped, and the result is "" when both
     * are.
     */
    public String getSeparatedMethods() {
        StringBuilder result = new StringBuilder();

        if (!TextUtils.isEmpty(getSeparatedEmails())) {
            result.append(getSeparatedEmails());
        }
        if (!TextUtils.isEmpty(getSeparatedPhones())) {
            result.append(getSeparatedPhones());
        }

        return result.toString();
    }

    public String getSeparatedMethodsHashes() {
        return separatedMethodsHashes;
    }

    public String getSeparatedPhones() {
        return separatedPhones;
    }

    public String getSeparatedPocoMethods() {
        return separatedPocoMethods;
    }

    /**
     * Rewrites the ';' list as lines, e.g. "a;b" becomes "a\nb"; the counter puts a newline before
     * every entry but the first. An unset field yields "".
     */
    public String getSeparatedPocoMethodsForCommunity() {
        StringBuilder output = new StringBuilder();
        if (!TextUtils.isEmpty(getSeparatedPocoMethods())) {
            String[] methods = getSeparatedPocoMethods().split(";");
            int i = 0;
            for (String method : methods) {
                if (i > 0) {
                    output.append("\n");
                }
                output.append(method);
                i++;
            }
        }

        return output.toString();
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactPhoneBookId(String contactPhoneBookId) {
        this.contactPhoneBookId = contactPhoneBookId;
    }

    public void setCustomerIdHash(String customerIdHash) {
        this.customerIdHash = customerIdHash;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }

    public void setIsPocoUser(boolean isPocoUser) {
        this.isPocoUser = isPocoUser;
    }

    public void setLocalAvatar(String localAvatar) {
        this.localAvatar = localAvatar;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSeparatedEmails(String separatedEmails) {
        this.separatedEmails = separatedEmails;
    }

    public void setSeparatedMethodsHashes(String separatedMethodsHashes) {
        this.separatedMethodsHashes = separatedMethodsHashes;
    }

    public void setSeparatedPhones(String separatedPhones) {
        this.separatedPhones = separatedPhones;
    }

    public void setSeparatedPocoMethods(String separatedPocoMethods) {
        this.separatedPocoMethods = separatedPocoMethods;
    }

    /**
     * Always returns an empty string, so logging an entity or concatenating it shows none of its
     * fields.
     */
    @Override
    public String toString() {
        return "";
    }
}
