/*
 * Stand-in for the bank's backend (not part of the app): the PIN endpoints. The PIN is checked against the salted hash
 * that Bank keeps; three wrong PINs in a row lock the customer until the PIN is reset. A wrong PIN is refused with
 * "err.wrongCredentials.<tries left>": the app reads the tries left from the code's last character. A forgotten PIN is
 * reset with a reset token: through the bank's identification page (TUPAS, Finnish customers) or through the selfie
 * check of the video-ID service (ELECTRONIC_ID, the others): the token is then one that the eID service (EidServer,
 * linked with useEid) issued, and the verification id of the check that it completed stands for it. A reset is where a
 * new phone starts, so its endpoints take requests from an installation key that the bank has not learnt yet.
 */
package fi.elrinix.stub;

import eu.wellevex.stub.EidServer;
import eu.wellevex.stub.VideoSession;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class PinEndpoints {
    static final int MAX_WRONG_PINS = 3;
    static final long RESET_TOKEN_SECONDS = 15 * 60, DOWNLOAD_TOKEN_SECONDS = 5 * 60;

    /** A reset of the customer's PIN; once the customer is identified its token sets a new PIN, until it expires. */
    static final class ResetToken {
        final Bank.Customer customer; final long expiresAt; final String method; final boolean identified;
        ResetToken(Bank.Customer customer, long expiresAt, String method, boolean identified) {
            this.customer = customer; this.expiresAt = expiresAt; this.method = method; this.identified = identified;
        }
    }

    private final Map<String, ResetToken> resetTokens = new HashMap<>();
    /** The eID service that the selfie checks run on. */
    private EidServer eid;

    private static final Map<BankServer, PinEndpoints> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Links the bank to the eID service (as the start and the tests run them side by side). */
    public static void useEid(BankServer s, EidServer eid) {
        STATES.get(s).eid = eid;
    }

    public static void register(BankServer s) {
        PinEndpoints p = new PinEndpoints();
        STATES.put(s, p);
        // PinCodeRequestsInterface.checkPinCodeRequest: unlock and confirm an action with the PIN
        s.on("POST", "/password/check", r -> {
            p.checkPin(r.customer, r.str("password"));
            return BankServer.ok(new LinkedHashMap<>());
        });
        // PasswordChangeRequestsInterface: the current PIN and the new one
        s.on("POST", "/password/change", r -> {
            p.checkPin(r.customer, r.str("oldPassword"));
            r.customer.setPin(suitablePin(r.str("newPassword")));
            return BankServer.ok();
        });
        // PinCodeRequestsInterface.resetPinRequest: a forgotten PIN; the customer is known by phone number
        s.openToNewPhones("POST", "/v2/password/reset", r -> {
            Bank.Customer c = CoreEndpoints.findByPhone(s.bank, CoreEndpoints.normalizePhone(r.str("username")));
            if (c == null) throw new BankServer.Refused(404, "err.user.notFound", "no customer with this phone");
            if (!c.verified) throw new BankServer.Refused("err.user.pinResetNotPossible");
            String method = "FI".equals(c.country) ? "TUPAS" : "ELECTRONIC_ID";
            String token = method.equals("TUPAS") || p.eid == null ? UUID.randomUUID().toString() : p.eid.issueToken(false);
            long expiresAt = System.currentTimeMillis() + RESET_TOKEN_SECONDS * 1000;
            // the bank's identification page (TUPAS) is a web page that this stand-in takes as passed
            p.resetTokens.put(token, new ResetToken(c, expiresAt, method, "TUPAS".equals(method)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("expiry", Instant.ofEpochMilli(expiresAt).toString());
            data.put("resetMethod", method);
            return BankServer.ok(data);
        });
        // PinCodeRequestsInterface.resetPinSmileIdResultRequest: the selfie check of an ELECTRONIC_ID reset is done
        s.openToNewPhones("POST", "/password/smileID/result", r -> {
            Bank.Customer c = CoreEndpoints.findByPhone(s.bank, CoreEndpoints.normalizePhone(r.str("username")));
            String verificationId = r.str("verificationId");
            // the check must have been completed with the token of this customer's reset
            VideoSession check = p.eid == null ? null : p.eid.completedSession(verificationId);
            ResetToken started = check == null || check.token == null ? null : p.resetTokens.get(check.token.token);
            if (started != null && (started.customer != c || started.expiresAt < System.currentTimeMillis())) started = null;
            // the app sends the verification id as the token of the new PIN
            if (started != null) p.resetTokens.put(verificationId, new ResetToken(c, started.expiresAt, "ELECTRONIC_ID", true));
            return BankServer.ok(Map.of("pinResetAllowed", started != null));
        });
        // PinCodeRequestsInterface.changePinForResetRequest: the new PIN, with the reset token (or verification id)
        s.openToNewPhones("POST", "/password/changeForReset", r -> {
            ResetToken t = p.resetTokens.get(r.str("token"));
            if (t == null || !t.identified || t.expiresAt < System.currentTimeMillis())
                throw new BankServer.Refused("err.password.resetTokenInvalid");
            t.customer.setPin(suitablePin(r.str("newPassword")));
            t.customer.wrongPinCount = 0;
            p.resetTokens.values().removeIf(x -> x.customer == t.customer);
            return BankServer.ok();
        });
        // SignUpRequestsInterface.getDownloadTokenRequest: a short-lived token for downloads from the web pages
        s.on("GET", "/token/download", r -> BankServer.ok(Map.of("token", UUID.randomUUID().toString(),
                "expiry", Instant.ofEpochMilli(System.currentTimeMillis() + DOWNLOAD_TOKEN_SECONDS * 1000).toString())));
    }

    /** Refuses a wrong PIN and counts it; the third wrong PIN in a row locks the customer. */
    void checkPin(Bank.Customer c, String pin) {
        if (c.wrongPinCount >= MAX_WRONG_PINS) throw new BankServer.Refused(403, "err.user.temporaryLocked", "locked");
        if (c.pinMatches(pin)) {
            c.wrongPinCount = 0;
            return;
        }
        int left = MAX_WRONG_PINS - ++c.wrongPinCount;
        if (left == 0) throw new BankServer.Refused(403, "err.user.temporaryLocked", "locked");
        throw new BankServer.Refused(400, "err.wrongCredentials." + left, "wrong PIN");
    }

    /** A PIN is six digits, not all the same. */
    static String suitablePin(String pin) {
        if (pin == null || !pin.matches("\\d{6}") || pin.chars().distinct().count() == 1)
            throw new BankServer.Refused("err.password.invalid");
        return pin;
    }
}
