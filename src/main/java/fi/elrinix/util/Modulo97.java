package fi.elrinix.util;

/**
 * The IBAN check of ISO 13616 (ISO 7064 MOD 97-10): the first four characters move to the end,
 * each letter becomes two digits (A = 10 ... Z = 35), and the resulting number modulo 97 must be 1.
 */
public final class Modulo97 {

    private Modulo97() {
    }

    /**
     * True when the check digits of the IBAN are right, for example "FI2112345600000785". A string
     * that is no IBAN in electronic form (null, shorter than 5 or longer than 34 characters, no
     * country letters and check digits in front, or other characters than letters and digits)
     * throws IllegalArgumentException.
     */
    public static boolean verifyCheckDigits(String iban) {
        if (iban == null || iban.length() < 5 || iban.length() > 34
                || !Character.isLetter(iban.charAt(0)) || !Character.isLetter(iban.charAt(1))
                || !Character.isDigit(iban.charAt(2)) || !Character.isDigit(iban.charAt(3))) {
            throw new IllegalArgumentException("not an IBAN: " + iban);
        }
        String rearranged = iban.substring(4) + iban.substring(0, 4);
        int remainder = 0;
        for (int i = 0; i < rearranged.length(); i++) {
            char c = Character.toUpperCase(rearranged.charAt(i));
            if (c >= '0' && c <= '9') {
                remainder = (remainder * 10 + (c - '0')) % 97;
            } else if (c >= 'A' && c <= 'Z') {
                remainder = (remainder * 100 + (c - 'A' + 10)) % 97;
            } else {
                throw new IllegalArgumentException("not an IBAN: " + iban);
            }
        }
        return remainder == 1;
    }
}
