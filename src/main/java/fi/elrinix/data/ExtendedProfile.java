/*
 * Gson model of the user's extended profile: address, login aliases, and a list of phones that
 * each have a type and a status. The address getters guard against a missing address and return
 * null. The phone helpers scan phones in list order, matching phoneType against the recovery or
 * two-factor code. The trusted variants also match status against the trusted code. Each helper
 * returns the first match, and each treats a null phones list as having no phones.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExtendedProfile {
    @SerializedName("address")
    public Address address;

    @SerializedName("aliases")
    public ArrayList<Alias> aliases;

    @SerializedName("customerId")
    public String customerId;

    @SerializedName("email")
    public String email;

    @SerializedName("givenName")
    public String givenName;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("phones")
    public ArrayList<Phone> phones;

    @SerializedName("preferredLanguage")
    public String preferredLanguage;

    @SerializedName("status")
    public String status;

    @SerializedName("surname")
    public String surname;

    @SerializedName("userId")
    public String userId;

    /**
     * Address block nested in the profile; the getters below read it with a null check.
     */
    public static class Address {
        @SerializedName("address")
        public String address;

        @SerializedName("addressType")
        public String addressType;

        @SerializedName("city")
        public String city;

        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("zip")
        public String zip;
    }

    /**
     * One alias of the profile; identityCode holds a colon-separated value that getIdentityCode
     * splits.
     */
    public static class Alias {
        @SerializedName("email")
        public String email;

        @SerializedName("isDefault")
        public boolean isDefault;

        @SerializedName("phone")
        public String phone;

        @SerializedName("status")
        public String status;

        @SerializedName("identityCode")
        public String identityCode;

        public String getIdentityCode() {
            return identityCode;
        }
    }

    /**
     * phoneType is compared with the PHONE_TYPE_ codes and status with the PHONE_STATUS_ codes.
     */
    public static class Phone {
        @SerializedName("phone")
        public String phone;

        @SerializedName("phoneId")
        public String phoneId;

        @SerializedName("phoneType")
        public String phoneType;

        @SerializedName("status")
        public String status;

        public String getPhone() {
            return phone;
        }

        public String getPhoneId() {
            return phoneId;
        }

        public String getPhoneType() {
            return phoneType;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Returns null both when the address is absent and when its zip is unset, so callers cannot
     * tell these cases apart.
     */
    public String getZip() {
        if (address != null)
            return address.zip;
        return null;
    }

    public String getCity() {
        if (address != null)
            return address.city;
        return null;
    }

    public String getAddress() {
        if (address != null) {
            return address.address;
        }
        return null;
    }

    public String getCountryCode() {
        if (address != null) {
            return address.countryCode;
        }
        return null;
    }

    public ArrayList<Alias> getAliases() {
        return aliases;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getName() {
        return name;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public String getSurname() {
        return surname;
    }

    /**
     * Takes the first alias whose identity code is non-empty and returns the second
     * colon-separated part, for example "ABC:123" gives "123"; if no alias has a code it returns
     * "". It iterates aliases without a null check and indexes the second part directly, so
     * aliases must be set and the code must contain a colon.
     */
    public String getIdentityCode() {
        for (Alias alias : getAliases()) {
            if (!TextUtils.isEmpty(alias.getIdentityCode())) {
                return alias.getIdentityCode().split(":")[1];
            }
        }

        return "";
    }

    /** Return recovery phone or null if phone does not exists */
    @Nullable
    public Phone getRecoveryPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_RECOVERY_PHONE.equals(phone.phoneType)) {
                    return phone;
                }
            }
        }
        return null;
    }

    /** Return trusted recovery phone or null if phone does not exists */
    @Nullable
    public Phone getTrustedRecoveryPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_RECOVERY_PHONE.equals(phone.phoneType) && Constants.PHONE_STATUS_TRUSTED.equals(phone.status)) {
                    return phone;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same test as getRecoveryPhone, and returns whether that would be non-null.
     */
    public boolean hasRecoveryPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_RECOVERY_PHONE.equals(phone.phoneType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same test as getTrustedRecoveryPhone, and returns whether that would be non-null.
     */
    public boolean hasTrustedRecoveryPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_RECOVERY_PHONE.equals(phone.phoneType) && Constants.PHONE_STATUS_TRUSTED.equals(phone.status)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Return true if trusted Two Factor Phone does exists */
    public boolean hasTrustedTwoFactorPhones() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_TWO_FACTOR.equals(phone.phoneType) && Constants.PHONE_STATUS_TRUSTED.equals(phone.status)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Return trusted Two Factor Phone */
    @Nullable
    public Phone getTrustedTwoFactorPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_TWO_FACTOR.equals(phone.phoneType) && Constants.PHONE_STATUS_TRUSTED.equals(phone.status)) {
                    return phone;
                }
            }
        }
        return null;
    }

    @NonNull
    public ArrayList<Phone> getTwoFactorPhones() {
        final ArrayList<Phone> twoFactorPhones = new ArrayList<>();
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_TWO_FACTOR.equals(phone.phoneType)) {
                    twoFactorPhones.add(phone);
                }
            }
        }
        return twoFactorPhones;
    }

    @Nullable
    public ArrayList<Phone> getPhones() {
        return phones;
    }

    /**
     * True for any two-factor phone, whatever its status.
     */
    public boolean hasTwoFactorPhones() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_TWO_FACTOR.equals(phone.phoneType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public Phone getOldTwoFactorPhone() {
        if (phones != null) {
            for (Phone phone : phones) {
                if (Constants.PHONE_TYPE_TWO_FACTOR.equals(phone.phoneType) && Constants.PHONE_STATUS_TRUSTED.equals(phone.status)) {
                    return phone;
                }
            }
        }
        return null;
    }
}
