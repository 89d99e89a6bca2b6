/*
 * Stand-in for the bank's backend (not part of the app): the endpoints of the app's start (the core): the profile,
 * the phone-number check, login with its SMS second factor, logout and the push-device registration.
 *
 * Login takes the phone number and the PIN. A login from an installation key that the customer has not confirmed
 * yet is answered with err.phone.confirmation.required and an SMS code (kept in CoreEndpoints.State, where tests
 * read it); the next login that carries that code confirms the key. Three wrong PINs in a row lock the customer
 * (err.user.temporaryLocked); a blocked customer is refused with err.user.blocked.
 */
package fi.elrinix.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CoreEndpoints {
    /** Wrong PINs in a row after which a customer is locked. */
    static final int MAX_WRONG_PINS = 3;

    private CoreEndpoints() {}

    /** What these endpoints keep beside Bank, by customer id. */
    public static final class State {
        /** Installation key ids (SX-IK-ID form) that the customer confirmed with an SMS code. */
        public final Map<String, Set<String>> confirmedKeys = new HashMap<>();
        /** The SMS code last sent to the customer, with the key id that it confirms. */
        public final Map<String, String> smsCodes = new HashMap<>();
        final Map<String, String> smsCodeKeys = new HashMap<>();
        /** The push id that the customer's device registered last. */
        public final Map<String, String> pushIds = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static State state(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(BankServer s) {
        State st = state(s);

        // ProfileV2 of the token's customer (SplashRequestsInterface, MainRequestsInterface)
        s.on("GET", "/v2/profile", r -> BankServer.ok(profile(r.customer)));

        // SignUpRequestsInterface.checkPhoneNumberUsageRequest: whether the number has a customer, and its market
        s.open("GET", "/phone/check", r -> {
            String phone = normalizePhone(r.query.get("phone"));
            if (phone.isEmpty()) throw new BankServer.Refused("err.phone.invalid");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phoneInUse", findByPhone(s.bank, phone) != null);
            String country = countryOf(phone);
            // the bank signs up customers of its markets only
            if (country == null) throw new BankServer.Refused("err.signup.signupNotAllowedForCountry");
            data.put("productCountry", country);
            data.put("marketLanguages", country == null ? null : languagesOf(country));
            return BankServer.ok(data);
        });

        // LoginRequestsInterface.loginRequest: phone number and PIN, then NetworkCreds
        s.open("POST", "/login", r -> {
            Bank.Customer c = findByPhone(s.bank, normalizePhone(r.str("username")));
            if (c == null || !c.hasPin()) throw new BankServer.Refused("err.login.invalidCredentials");
            if (c.blocked) throw new BankServer.Refused(403, "err.user.blocked", "customer is blocked");
            if (c.wrongPinCount >= MAX_WRONG_PINS) throw new BankServer.Refused(403, "err.user.temporaryLocked", "too many wrong PINs");
            if (!c.pinMatches(r.str("password"))) {
                c.wrongPinCount++;
                if (c.wrongPinCount >= MAX_WRONG_PINS) throw new BankServer.Refused(403, "err.user.temporaryLocked", "too many wrong PINs");
                throw new BankServer.Refused("err.login.invalidCredentials");
            }
            String keyId = s.registerInstallationKey(r.str("installationKey"));
            Set<String> confirmed = st.confirmedKeys.computeIfAbsent(c.id, k -> new HashSet<>());
            if (!confirmed.contains(keyId)) {
                String code = r.str("secondFactoryCode");
                boolean resend = r.json().has("resendConfirmationSms") && r.json().get("resendConfirmationSms").getAsBoolean();
                if (code == null || code.isEmpty() || resend || !keyId.equals(st.smsCodeKeys.get(c.id))) {
                    st.smsCodes.put(c.id, String.format("%06d", RANDOM.nextInt(1_000_000)));
                    st.smsCodeKeys.put(c.id, keyId);
                    throw new BankServer.Refused("err.phone.confirmation.required");
                }
                if (!code.equals(st.smsCodes.get(c.id))) throw new BankServer.Refused("err.phone.confirmation.notMatch");
                st.smsCodes.remove(c.id);
                st.smsCodeKeys.remove(c.id);
                confirmed.add(keyId);
            }
            c.wrongPinCount = 0;
            return BankServer.raw(s.issueTokens(c));
        });

        // LogoutRequestsInterface.logoutRequest: ends every token of the customer; no body
        s.on("POST", "/logout", r -> {
            s.revokeTokens(r.customer);
            return noContent();
        });

        // DeviceRegisterRequestsInterface.deviceRegisterRequest: the device's push id; no body
        s.on("POST", "/device/register", r -> {
            String pushId = r.str("pushId");
            if (pushId == null || pushId.isEmpty()) throw new BankServer.Refused("err.pushId.missing");
            st.pushIds.put(r.customer.id, pushId);
            return noContent();
        });
    }

    static BankServer.Response noContent() {
        return new BankServer.Response(204, "", "application/json");
    }

    /** The customer in the ProfileV2 shape; sign-up fields kept in Customer.profile are added as they are. */
    static Map<String, Object> profile(Bank.Customer c) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", c.id);
        p.put("customerId", c.id);
        p.put("aioCustomerId", c.id);
        p.put("givenName", c.firstName);
        p.put("name", (c.firstName + " " + c.lastName).trim());
        p.put("email", c.email);
        p.put("phone", c.phone);
        p.put("preferredLanguage", c.language);
        p.put("productCountry", c.country);
        p.put("status", c.blocked ? "B" : c.verified ? "A" : "N");
        List<Map<String, Object>> accounts = new ArrayList<>();
        for (int i = 0; i < c.accounts.size(); i++) accounts.add(account(c, c.accounts.get(i), i == 0));
        p.put("accounts", accounts);
        p.put("pendingActions", new ArrayList<>());
        p.put("hinting", new ArrayList<>());
        p.putAll(c.profile);
        // A verified customer has finished the sign-up: ProfileV2.isVerified reads a missing "signup" so.
        if (c.verified) p.remove("signup");
        return p;
    }

    /** An account in the AccountImpl shape. */
    static Map<String, Object> account(Bank.Customer c, Bank.Account a, boolean isDefault) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountId", a.id);
        m.put("customerId", c.id);
        m.put("iban", a.iban);
        m.put("bic", Bank.BIC);
        m.put("currency", a.currency);
        m.put("balance", a.balance.toPlainString());
        m.put("available", a.balance.add(a.creditLimit).toPlainString());
        m.put("limit", a.creditLimit.toPlainString());
        m.put("isDefault", isDefault);
        m.put("name", (c.firstName + " " + c.lastName).trim());
        m.put("role", "OWNER");
        return m;
    }

    /** Digits only, without a leading 00: "+358 40 123" and "00358 40 123" both give "35840123". */
    static String normalizePhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    static Bank.Customer findByPhone(Bank bank, String normalizedPhone) {
        if (normalizedPhone.isEmpty()) return null;
        for (Bank.Customer c : bank.customers.values())
            if (normalizedPhone.equals(normalizePhone(c.phone))) return c;
        return null;
    }

    /** The bank's markets by calling code: Finland, Latvia and Spain. */
    static String countryOf(String normalizedPhone) {
        if (normalizedPhone.startsWith("358")) return "FI";
        if (normalizedPhone.startsWith("371")) return "LV";
        if (normalizedPhone.startsWith("34")) return "ES";
        return null;
    }

    static List<String> languagesOf(String country) {
        switch (country) {
            case "FI": return List.of("fi", "sv", "en");
            case "LV": return List.of("lv", "ru", "en");
            default: return List.of("es", "en");
        }
    }
}
