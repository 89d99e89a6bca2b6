/*
 * Holds the name, IBAN and email of an account; the QR code bitmap is static, so one image is
 * shared by every instance rather than stored per account.
 */
package fi.elrinix.profile.me;

import android.graphics.Bitmap;

public class AccountData {

    public String name;
    public String iban;
    public String email;
    public static Bitmap accountQrCode;

    public AccountData(String iban, String name, String email) {
        this.iban = iban;
        this.name = name;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIban() {
        return iban;
    }

    public String getName() {
        return name;
    }
}
