/*
 * Part of the stand-in ID-checking and AutoDoc services (IdCheckServer): reads a document from an uploaded image.
 * The stand-in documents carry their machine-readable zone (ICAO 9303 TD3: two lines of 44 characters) in a QR code
 * printed on the card; this finds the code, checks the MRZ check digits and the expiry date, and gives the fields.
 */
package com.lanviza.stub;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public final class Mrz {
    public String docType, country, surname, givenNames, documentNumber, nationality, sex, personalNumber;
    public LocalDate dateOfBirth, expiryDate;
    /** Null when the MRZ is sound and the document is valid today; else why it is rejected. */
    public String rejectReason;
    public long rejectReasonId;

    /** The image's pixels, or null when the bytes are not an image. */
    public static BufferedImage image(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** The MRZ of the document in the image, or null when the image holds none. */
    public static Mrz read(byte[] imageBytes) {
        BufferedImage img = image(imageBytes);
        if (img == null) return null;
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        try {
            String text = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
                    Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            return parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses a TD3 MRZ (two lines of 44 characters); null when it is not one. */
    public static Mrz parse(String text) {
        String[] lines = text.trim().split("\\s*\n\\s*");
        if (lines.length != 2 || lines[0].length() != 44 || lines[1].length() != 44) return null;
        String l1 = lines[0], l2 = lines[1];
        Mrz m = new Mrz();
        m.docType = l1.substring(0, 1);
        m.country = l1.substring(2, 5).replace("<", "");
        String[] names = l1.substring(5).split("<<", 2);
        m.surname = names[0].replace('<', ' ').trim();
        m.givenNames = names.length > 1 ? names[1].replace('<', ' ').trim() : "";
        m.documentNumber = l2.substring(0, 9).replace("<", "");
        m.nationality = l2.substring(10, 13).replace("<", "");
        m.dateOfBirth = date(l2.substring(13, 19), false);
        m.sex = l2.substring(20, 21).replace("<", "X");
        m.expiryDate = date(l2.substring(21, 27), true);
        m.personalNumber = l2.substring(28, 42).replace("<", "");
        boolean digitsOk = check(l2.substring(0, 9), l2.charAt(9)) && check(l2.substring(13, 19), l2.charAt(19))
                && check(l2.substring(21, 27), l2.charAt(27)) && check(l2.substring(28, 42), l2.charAt(42))
                && check(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43), l2.charAt(43));
        if (!digitsOk || m.dateOfBirth == null || m.expiryDate == null) {
            m.rejectReasonId = 1;
            m.rejectReason = "MRZ check digit mismatch";
        } else if (m.expiryDate.isBefore(LocalDate.now(ZoneOffset.UTC))) {
            m.rejectReasonId = 2;
            m.rejectReason = "Document expired";
        }
        return m;
    }

    /** The ICAO 9303 check digit (weights 7, 3, 1; A-Z count 10-35, '<' counts 0). */
    public static int checkDigit(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : Character.isLetter(c) ? c - 'A' + 10 : 0;
            sum += v * new int[]{7, 3, 1}[i % 3];
        }
        return sum % 10;
    }

    static boolean check(String s, char digit) {
        return Character.isDigit(digit) && checkDigit(s) == digit - '0';
    }

    /** YYMMDD; expiry years run to 2069, birth years are never in the future. */
    static LocalDate date(String yymmdd, boolean expiry) {
        try {
            int yy = Integer.parseInt(yymmdd.substring(0, 2));
            int year = expiry ? (yy < 70 ? 2000 + yy : 1900 + yy)
                    : (2000 + yy > LocalDate.now().getYear() ? 1900 + yy : 2000 + yy);
            return LocalDate.of(year, Integer.parseInt(yymmdd.substring(2, 4)), Integer.parseInt(yymmdd.substring(4, 6)));
        } catch (Exception e) {
            return null;
        }
    }

    public String fullName() {
        return (givenNames + " " + surname).trim();
    }

    public String docTypeDescription() {
        switch (docType) {
            case "P": return "Passport";
            case "I": return "Identity card";
            case "D": return "Driving licence";
            default: return "Unknown";
        }
    }

    /** The English name of an ICAO three-letter country code, or the code itself. */
    public static String countryInEnglish(String code) {
        for (String iso2 : Locale.getISOCountries()) {
            Locale l = new Locale("", iso2);
            if (l.getISO3Country().equals(code)) return l.getDisplayCountry(Locale.ENGLISH);
        }
        return code;
    }
}
