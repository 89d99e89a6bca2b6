/*
 * Builds one contact from server fields read by Gson (id, name, email, phone, iban, order number)
 * and from device address book data added later (lookup key, local emails and phone numbers,
 * avatars). Identity uses contactId and falls back to lookupKey. equals can match on either one,
 * which is why hashCode is constant. Contact methods come from the server fields first and then
 * from local entries not already present, either as a list or as semicolon-terminated strings.
 * compareTo sorts by trimmed name with a locale collator, and getPriority scores contacts for
 * ranking.
 */
package fi.elrinix.data.impl;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.Contact;
import fi.elrinix.data.LocalEmail;
import fi.elrinix.data.LocalPhoneNumber;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class ContactImpl implements Contact {

    @SerializedName("contactId")        public String contactId;
    @SerializedName("name")             public String name;
    @SerializedName("email")            public String email;
    @SerializedName("phone")            public String phone;
    @SerializedName("iban")             public String iban;
    @SerializedName("timesContacted")   public int timesContacted;
    @SerializedName("orderNo")          public String orderNo;
    @SerializedName("serviceUser")      public boolean serviceUser;

    /**
     * Created for the default locale when the instance is built and used only by compareTo, so
     * names follow that locale's collation rules rather than plain String order.
     */
    public final Collator collator;

    /**
     * Callers set these flags through the setters. hasValidContactMethods is also combined with
     * the server email and iban in hasValidContactMethods().
     */
    public boolean isFavourite;
    public boolean hasValidContactMethods;
    public boolean isComplete;

    public ArrayList<LocalEmail> localEmails;
    public ArrayList<LocalPhoneNumber> localPhoneNumbers;

    public String lookupKey;
    public String contactPhoneBookId;

    public String[] localAvatars;

    /**
     * Either id may be null; getIdentifier and equals fall back from contactId to lookupKey.
     */
    public ContactImpl(String contactId, String lookupKey){
        collator = Collator.getInstance(Locale.getDefault());
        this.contactId = contactId;
        this.lookupKey = lookupKey;
    }

    /**
     * Trims the stored field in place on each read, so the name loses surrounding spaces once this
     * is called; null or empty is returned as is.
     */
    public String getName(){
        if(!TextUtils.isEmpty(name)){
            name = name.trim();
        }
        return name;
    }

    @Override
    public String getCptyCustomerId() {
        // This type carries no counterparty customer id, so the result is null.
        return null;
    }

    public String getIban(){
        return iban;
    }

    public String getEmail(){
        return email;
    }

    public String getPhone(){
        return phone;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getTimesContacted(){
        return timesContacted;
    }

    public boolean isFavourite(){
        return isFavourite;
    }


    /**
     * Returns the first entry, in list order, whose type is home, work, other or mobile, and skips
     * other types. For types [custom, work, home] it returns the work address, because the
     * branches do not rank types. Returns null when the list is null or no entry matches.
     */
    public String getLocalEmail(){
        if(localEmails == null){
            return null;
        }

        for(int i = 0; i < localEmails.size(); i++){
            if(localEmails.get(i).getType() == ContactsContract.CommonDataKinds.Email.TYPE_HOME){
                return localEmails.get(i).getEmail();
            }
            else if(localEmails.get(i).getType() == ContactsContract.CommonDataKinds.Email.TYPE_WORK){
                return localEmails.get(i).getEmail();
            }
            else if(localEmails.get(i).getType() == ContactsContract.CommonDataKinds.Email.TYPE_OTHER){
                return localEmails.get(i).getEmail();
            }
            else if(localEmails.get(i).getType() == ContactsContract.CommonDataKinds.Email.TYPE_MOBILE){
                return localEmails.get(i).getEmail();
            }
        }

        return null;
    }

    public ArrayList<LocalEmail> getLocalEmails(){
        return localEmails;
    }

    /**
     * Returns the first entry, in list order, whose type is home, mobile, work or work fax; other
     * types are skipped.
     */
    public String getLocalPhoneNumber(){
        if(localPhoneNumbers == null){
            return null;
        }

        for(int i = 0; i < localPhoneNumbers.size(); i++){
            if(localPhoneNumbers.get(i).getType() == ContactsContract.CommonDataKinds.Phone.TYPE_HOME){
                return localPhoneNumbers.get(i).getNumber();
            }
            else if(localPhoneNumbers.get(i).getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE){
                return localPhoneNumbers.get(i).getNumber();
            }
            else if(localPhoneNumbers.get(i).getType() == ContactsContract.CommonDataKinds.Phone.TYPE_WORK){
                return localPhoneNumbers.get(i).getNumber();
            }
            else if(localPhoneNumbers.get(i).getType() == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK){
                return localPhoneNumbers.get(i).getNumber();
            }
        }

        return null;
    }

    public ArrayList<LocalPhoneNumber> getLocalPhoneNumbers(){
        return localPhoneNumbers;
    }


    public void setLocalAvatars(String[] localAvatars){
        this.localAvatars = localAvatars;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setIsComplete(boolean isComplete){
        this.isComplete = isComplete;
    }

    public void setFavourite(boolean isFavourite){
        this.isFavourite = isFavourite;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setIban(String iban){
        this.iban = iban;
    }

    public void setEmail(String email) { this.email = email; }

    public void setPhone(String phone) { this.phone = phone; }

    public void setTimesContacted(int timesContacted){
        this.timesContacted = timesContacted;
    }

    public void setHasValidContactMethods(boolean hasValidContactMethods){
        this.hasValidContactMethods = hasValidContactMethods;
    }

    /**
     * The list is created on the first add, so getLocalEmails returns null until then;
     * addLocalPhoneNumber does the same for phone numbers.
     */
    public void addLocalEmail(LocalEmail localEmail){
        if(localEmails == null){
            localEmails = new ArrayList<>();
        }

        localEmails.add(localEmail);
    }

    public void addLocalPhoneNumber(LocalPhoneNumber localPhoneNumber){
        if(localPhoneNumbers == null){
            localPhoneNumbers = new ArrayList<>();
        }

        localPhoneNumbers.add(localPhoneNumber);
    }

    public String getContactPhoneBookId() {
        return contactPhoneBookId;
    }

    public void setContactPhoneBookId(String contactPhoneBookId) {
        this.contactPhoneBookId = contactPhoneBookId;
    }

    public String getServerContactId(){
        return contactId;
    }

    /**
     * Prefers a local email over a local phone number and ignores the server email, phone and
     * iban; null when neither local value exists.
     */
    public String getFirstLocalContactMethod(){
        if(!TextUtils.isEmpty(getLocalEmail())){
            return getLocalEmail();
        }

        if(!TextUtils.isEmpty(getLocalPhoneNumber())){
            return getLocalPhoneNumber();
        }

        return null;
    }

    /**
     * For a search, the score is 4999 minus orderNo: "3" gives 4996, and an empty orderNo gives
     * 4999. A non-numeric orderNo makes Integer.parseInt throw. Otherwise the score equals
     * getPriority(): timesContacted 4 for a favourite with an iban gives 4 + 1 + 1 + 1 = 7.
     */
    public int getPriority(boolean fromSearch) {
        return fromSearch ? (5000 - 1) - Integer.parseInt(TextUtils.isEmpty(getOrderNo()) ? "0" : getOrderNo())
                : timesContacted + 1
                + (isFavourite() ? 1 : 0)
                + (!TextUtils.isEmpty(iban) ? 1 : 0);
    }

    public int getPriority() {
        return timesContacted + 1
                + (isFavourite() ? 1 : 0)
                + (!TextUtils.isEmpty(iban) ? 1 : 0);
    }

    /**
     * Returns contactId when it is not null, else lookupKey; null if both are null.
     */
    @Override
    public String getIdentifier() {
        return contactId == null ? lookupKey : contactId;
    }

    /**
     * Matches on contactId, or failing that on lookupKey, and only on a value that is non-empty in
     * the argument. An argument with both ids null or empty is never equal to anything.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ContactImpl)){
            return false;
        }

        boolean res = false;
        ContactImpl tmpContact = (ContactImpl) obj;
        if(!TextUtils.isEmpty(tmpContact.contactId) && tmpContact.contactId.equals(contactId)){
            res = true;
        }
        else if(!TextUtils.isEmpty(tmpContact.lookupKey) && tmpContact.lookupKey.equals(lookupKey)){
            res = true;
        }

        return res;
    }

    @Override
    public int hashCode() {
        // equals may match on either contactId or lookupKey alone, so neither field can feed the hash.
        return 0;
    }

    /**
     * Collects iban, email and phone in that order, then each non-empty local email and phone
     * number not already in the list by exact string match. The three server values are not
     * checked against each other.
     */
    @Override
    public ArrayList<String> findContactMethods() {
        ArrayList<String> res = new ArrayList<>();
        String tmp;
        if(!TextUtils.isEmpty(tmp = getIban())){
            res.add(tmp);
        }
        if(!TextUtils.isEmpty(tmp = getEmail())){
            res.add(tmp);
        }
        if(!TextUtils.isEmpty(tmp = getPhone())){
            res.add(tmp);
        }

        ArrayList<LocalEmail> localEmails = getLocalEmails();
        if(localEmails != null && localEmails.size() > 0) {
            for (LocalEmail localEmail : localEmails) {
                if (!TextUtils.isEmpty(localEmail.getEmail())
                        && !res.contains(localEmail.getEmail())) {
                    res.add(localEmail.getEmail());
                }
            }
        }

        ArrayList<LocalPhoneNumber> localPhoneNumbers = getLocalPhoneNumbers();
        if(localPhoneNumbers != null && localPhoneNumbers.size() > 0) {
            for (LocalPhoneNumber localPhoneNumber : localPhoneNumbers) {
                if (!TextUtils.isEmpty(localPhoneNumber.getNumber())
                        && !res.contains(localPhoneNumber.getNumber())) {
                    res.add(localPhoneNumber.getNumber());
                }
            }
        }

        return res;
    }

    /**
     * The server phone does not count here; it counts only through the flag set by
     * setHasValidContactMethods.
     */
    @Override
    public boolean hasValidContactMethods() {
        return      hasValidContactMethods
                ||  !TextUtils.isEmpty(email)
                ||  !TextUtils.isEmpty(iban)
                ;
    }

    public boolean isServiceUser() {
        return serviceUser;
    }

    public void setServiceUser(boolean serviceUser) {
        this.serviceUser = serviceUser;
    }

    /**
     * Every address ends in a semicolon: the server email comes first, then local emails not yet
     * present. The check puts a semicolon in front of the buffer so each entry is bounded on both
     * sides. With email "a" and local ["a", "ba"], the result is "a;ba;", since ";ba;" is not
     * found in ";a;".
     */
    public String getSeparatedEmails() {
        StringBuilder res = new StringBuilder();

        /// add email from server
        if(!TextUtils.isEmpty(email)){
            res.append(email).append(";");
        }

        /// add local emails
        if(localEmails != null) {
            for (LocalEmail localEmail : localEmails) {
                if (!TextUtils.isEmpty(localEmail.getEmail())
                        && (
                                TextUtils.isEmpty(res.toString())
                            || (!TextUtils.isEmpty(res.toString()) && !(";" + res).contains(";" + localEmail.getEmail() + ";")))) {
                    res.append(localEmail.getEmail()).append(";");
                }
            }
        }

        return res.toString();
    }

    /**
     * Applies the same rule as getSeparatedEmails to the server phone and the local phone numbers.
     */
    public String getSeparatedPhones() {
        StringBuilder res = new StringBuilder();

        /// add phone from server
        if(!TextUtils.isEmpty(phone)){
            res.append(phone).append(";");
        }

        /// add local phones
        if(localPhoneNumbers != null) {
            for (LocalPhoneNumber localPhoneNumber : localPhoneNumbers) {
                if (!TextUtils.isEmpty(localPhoneNumber.getNumber())
                        && (
                                TextUtils.isEmpty(res.toString())
                            || (!TextUtils.isEmpty(res.toString()) && !(";" + res).contains(";" + localPhoneNumber.getNumber() + ";")))) {
                    res.append(localPhoneNumber.getNumber()).append(";");
                }
            }
        }

        return res.toString();
    }

    /**
     * Emails come first, then phones, each part already semicolon-terminated, with no duplicate
     * check between them. Each part is built twice: once for the emptiness check and once to
     * append.
     */
    public String getSeparatedMethods() {
        StringBuilder res = new StringBuilder();

        /// add emails
        if(!TextUtils.isEmpty(getSeparatedEmails())){
            res.append(getSeparatedEmails());
        }

        if(!TextUtils.isEmpty(getSeparatedPhones())){
            res.append(getSeparatedPhones());
        }

        return res.toString();
    }

    /**
     * Empty when name is null or empty; otherwise the untrimmed name plus the findContactMethods
     * list joined with commas.
     */
    @Override
    public String toString() {
        return TextUtils.isEmpty(name) ? "" : name + " " + TextUtils.join(", ", findContactMethods());
    }

    /**
     * Non-contacts sort before this one. Among contacts, an empty name sorts first, and trimmed
     * names are then compared with this instance's collator.
     */
    @Override
    public int compareTo(Object oTmp) {
        if(!(oTmp instanceof ContactImpl)){
            return 1;
        }

        if(TextUtils.isEmpty(getName()) && TextUtils.isEmpty(((ContactImpl)oTmp).getName())){
            return 0;
        }

        if(TextUtils.isEmpty(getName())){
            return -1;
        }

        if(TextUtils.isEmpty(((ContactImpl)oTmp).getName())){
            return 1;
        }

        return collator.compare(getName(), ((ContactImpl) oTmp).getName());
    }

    @Override
    public String[] getLocalAvatars() {
        return localAvatars;
    }

    /**
     * First avatar, or null when the array is null or empty.
     */
    public String getLocalAvatar() {
        return localAvatars != null && localAvatars.length > 0 ? localAvatars[0] : null;
    }

}
