/*
 * Holds an editable claimee entry: a contact method and its detected type, display data, a parsed
 * amount and an int state. Amount text enters only through setClaimAmount, which stores a
 * BigDecimal or null. determineContactMethodType classifies a contact string through
 * InputTypeChecker. equals and hashCode rest only on the contact method, compared without case,
 * plus its type, so hash-based collections treat entries with the same address and type as one.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import fi.elrinix.util.InputTypeChecker;
import fi.elrinix.util.Util;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;

public class ClaimeeWrapper implements Serializable {

    public static final int STATE_NEW = 1;
    public static final int STATE_DELETED = 2;

    /**
     * The annotation is kept only in source, so only lint checks that callers pass STATE_NEW or
     * STATE_DELETED; setState still stores any int at runtime.
     */
    @IntDef({STATE_NEW, STATE_DELETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State { }

    public enum ContactMethodType { UNKNOWN, EMAIL, PHONENUMBER }

    public String id;
    public String avatarUrl;
    public String displayName;
    public String contactMethod;
    public ContactMethodType contactMethodType;
    public BigDecimal claimAmount;
    public int state;

    public ClaimeeWrapper(String id, String displayName, String contactMethod, ContactMethodType contactMethodType, String avatarUrl, String claimAmount, @State int state) {
        this.id = id;
        this.displayName = displayName;
        this.contactMethod = contactMethod;
        this.contactMethodType = contactMethodType;
        this.avatarUrl = avatarUrl;
        // Goes through setClaimAmount, so empty or unparseable text yields a null amount instead
        // of an exception.
        setClaimAmount(claimAmount);
        setState(state);
    }

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContactMethod() {
        return contactMethod;
    }

    public ContactMethodType getContactMethodType() {
        return contactMethodType;
    }

    @Nullable
    public BigDecimal getClaimAmount() {
        return claimAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setClaimAmount(String claimAmountAsString) {
        // Null, empty, or text that Util.parseBigDecimal rejects with NumberFormatException all
        // leave claimAmount null.
        if (!TextUtils.isEmpty(claimAmountAsString)) {
            try {
                claimAmount = Util.parseBigDecimal(claimAmountAsString);
            } catch (NumberFormatException e) {
                claimAmount = null;
            }
        } else {
            claimAmount = null;
        }
    }

    public void setContactMethod(String contactMethod) {
        this.contactMethod = contactMethod;
    }

    public void setContactMethodType(ContactMethodType contactMethodType) {
        this.contactMethodType = contactMethodType;
    }

    @State
    public int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public static ContactMethodType determineContactMethodType(String contactMethod) {
        // Any code other than the two noted below maps to UNKNOWN.
        int cmt = InputTypeChecker.getStrictInputType(contactMethod);
        // 2 = phone number, 1 = e-mail
        return cmt == 2 ? ContactMethodType.PHONENUMBER : cmt == 1 ? ContactMethodType.EMAIL : ContactMethodType.UNKNOWN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ClaimeeWrapper.class != o.getClass()) return false;

        ClaimeeWrapper that = (ClaimeeWrapper) o;

        // Id, name, avatar, amount and state are ignored, so two wrappers whose contact methods
        // differ only in case and whose types match are equal.
        if (contactMethod != null ? !contactMethod.equalsIgnoreCase(that.contactMethod) : that.contactMethod != null) return false;
        return contactMethodType == that.contactMethodType;

    }

    @Override
    public int hashCode() {
        // Hashes the contact method without regard to case, so wrappers that are equal under
        // equalsIgnoreCase get the same hash.
        int result = contactMethod != null ? caseInsensitiveHash(contactMethod) : 0;
        result = 31 * result + (contactMethodType != null ? contactMethodType.hashCode() : 0);
        return result;
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Upper-casing then lower-casing each char mirrors the per-character folding of
            // equalsIgnoreCase, so characters it treats as equal add the same value; "A" and "a"
            // both add 'a'.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
