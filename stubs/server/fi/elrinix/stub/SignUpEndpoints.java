/*
 * Stand-in for the bank's backend (not part of the app): the sign-up endpoints (SignUpRequestsInterface and
 * SignUpPhoneVerifyRequestsInterface). A new customer is created by /v2/signup/init from the phone number, the PIN
 * and the installation key, then walks the steps below; each call checks that it belongs to the current step and
 * moves Customer.profile's "signup" object on, which the app's SignUpUtil.getSignUpStepClass routes by.
 *
 * Codes that the bank would send by SMS or e-mail are made here and kept in State (tests read them there).
 * The credit decision uses the financial information: a phone in State.badStanding is refused as in bad standing,
 * a monthly income under MIN_INCOME is refused, anything else gets an offer of twice the income (100 to 3000,
 * rounded down to hundreds) over 36 months. A credit application older than EXPIRY_DAYS expires.
 * The video identification's token is one that the eID service (EidServer, linked with useEid) issued, and its result
 * is taken only for the session that was completed there with that token.
 */
package fi.elrinix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import eu.wellevex.stub.EidServer;
import eu.wellevex.stub.VideoSession;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class SignUpEndpoints {
    /** The steps of a sign-up after the phone is verified, in order (ProfileV2 step names). */
    static final List<String> STEPS = List.of("show_first_confirmation", "credit_app_email", "verify_email", "show_email_verified",
            "personal_data", "credit_app_address", "credit_app_purpose", "credit_app_employment", "financial_information",
            "electronic_id", "show_second_confirmation", "accept_tc", "credit_offer", "show_third_confirmation");
    static final List<String> EMPLOYMENT_STATUSES = List.of("EMPLOYED", "SELF_EMPLOYED", "STUDENT", "RETIRED", "UNEMPLOYED");
    static final Set<String> TYPE_REQUIRED = Set.of("EMPLOYED", "SELF_EMPLOYED");
    static final List<String> EMPLOYMENT_TYPES = List.of("PERMANENT", "TEMPORARY", "PART_TIME");
    static final List<String> PURPOSES = List.of("FINANCING_BIG_PURCHASE", "DAILY_EXPENDITURE", "EDUCATION_TRAINING", "TRAVELING_VACATION",
            "FINANCING_OTHER_LOANS", "HOME_REPAIR_CONSTRUCTION", "CAR_REPAIR_OR_PURCHASE", "MEDICAL_EXPENCES", "OTHER");
    static final BigDecimal MIN_INCOME = new BigDecimal("500");
    static final int EXPIRY_DAYS = 30, MAX_VIDEO_FAILURES = 3, COOLDOWN_MINUTES = 20, PERIOD_MONTHS = 36;
    static final BigDecimal INTEREST = new BigDecimal("19.90");

    private SignUpEndpoints() {}

    /** The sign-up of one customer. */
    public static final class SignUp {
        public String step = "phone", message, smsCode, emailCode, email, tmxSessionId, keyId;
        public boolean phoneVerified, emailVerified, hasProduct, marketingConsent;
        public String countryOfBirth, cityOfBirth, purpose, purposeExplanation, employmentStatus, employmentType, income;
        public List<String> citizenships = new ArrayList<>();
        public Map<String, String> address;
        public String videoToken, verificationId;
        public int videoFailures;
        public long cooldownUntil, startedAt = System.currentTimeMillis();
        public BigDecimal offerAmount;
        public boolean offerAccepted, offerSeen;
        public final Set<String> seenConfirmations = new HashSet<>();
    }

    /** What these endpoints keep beside Bank. */
    public static final class State {
        /** Sign-ups by customer id. */
        public final Map<String, SignUp> signUps = new HashMap<>();
        /** Phone numbers (digits only) of people in bad standing with the bank. */
        public final Set<String> badStanding = new HashSet<>();
        /** The population registry's address of a phone number (digits only): street, flatNumber, zipCode, cityCounty. */
        public final Map<String, Map<String, String>> registry = new HashMap<>();
        /** Tokens for the bank's web pages (authentication) and PIN reset, to the customer id. */
        public final Map<String, String> webTokens = new HashMap<>(), resetTokens = new HashMap<>();
        /** The eID service that the video identification runs on (linked with useEid). */
        EidServer eid;
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static State state(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    /** Links the bank to the eID service (as the start and the tests run them side by side). */
    public static void useEid(BankServer s, EidServer eid) {
        state(s).eid = eid;
    }

    public static void register(BankServer s) {
        State st = state(s);

        // Fees of the payment account in the market, shown before the customer exists
        s.open("GET", "/v2/signup/fees", r -> {
            String country = r.query.get("country");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("supported", List.of("FI", "LV", "ES").contains(country));
            data.put("fees", "FI".equals(country) || "LV".equals(country) || "ES".equals(country)
                    ? List.of(Map.of("gracePeriod", 3, "feeCode", "MONTHLY_FEE", "fixAmt", "ES".equals(country) ? 2.5 : 1.99, "feeCcy", "EUR"))
                    : null);
            return BankServer.ok(data);
        });

        // registerUserRequest: a new customer from the phone number, the PIN and the installation key
        s.open("POST", "/v2/signup/init", r -> {
            JsonObject b = r.json();
            String phone = str(b, "phone"), pin = str(b, "password");
            if (CoreEndpoints.normalizePhone(phone).isEmpty()) throw new BankServer.Refused("err.phone.invalid");
            if (CoreEndpoints.findByPhone(s.bank, CoreEndpoints.normalizePhone(phone)) != null) throw new BankServer.Refused("err.signup.phoneInUse");
            if (pin == null || !pin.matches("\\d{6}")) throw new BankServer.Refused("err.password.invalid");
            if (!b.has("acceptedTC") || !b.get("acceptedTC").getAsBoolean()) throw new BankServer.Refused("err.signup.termsNotAccepted");
            String country = CoreEndpoints.countryOf(CoreEndpoints.normalizePhone(phone));
            if (country == null) throw new BankServer.Refused("err.signup.signupNotAllowedForCountry");
            Bank.Customer c = s.bank.addCustomer(phone);
            c.setPin(pin);
            c.country = country;
            if (str(b, "preferredLanguage") != null) c.language = str(b, "preferredLanguage");
            SignUp su = new SignUp();
            st.signUps.put(c.id, su);
            // the key that signed this request is the customer's own: logins from it need no SMS code
            su.keyId = r.header("SX-IK-ID").toLowerCase();
            CoreEndpoints.state(s).confirmedKeys.computeIfAbsent(c.id, k -> new HashSet<>()).add(su.keyId);
            su.tmxSessionId = UUID.randomUUID().toString();
            su.smsCode = code();
            publish(c, su);
            return BankServer.ok(CoreEndpoints.profile(c));
        });

        // SignUpPhoneVerifyRequestsInterface: the SMS code sent at init
        s.on("POST", "/v2/signup/phone/verify", r -> {
            SignUp su = at(st, r, "phone");
            if (su.smsCode == null || !su.smsCode.equals(r.str("verificationCode"))) throw new BankServer.Refused("err.signup.verificationCode.invalid");
            su.smsCode = null;
            su.phoneVerified = true;
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/phone/resend", r -> {
            at(st, r, "phone").smsCode = code();
            return BankServer.ok();
        });
        // The number was wrong: the customer that was started with it is removed
        s.on("POST", "/v2/signup/terminate", r -> {
            SignUp su = signUp(st, r);
            if (su.phoneVerified) throw new BankServer.Refused("err.signup.invalidStep");
            s.bank.customers.remove(r.customer.id);
            st.signUps.remove(r.customer.id);
            s.revokeTokens(r.customer);
            return BankServer.ok();
        });

        // A different installation key than the one the sign-up began with is a device change
        s.on("POST", "/v2/signup/checkDevice", r -> {
            SignUp su = signUp(st, r);
            String keyId = r.header("SX-IK-ID") == null ? null : r.header("SX-IK-ID").toLowerCase();
            boolean changed = keyId != null && !keyId.equals(su.keyId);
            if (changed) {
                su.keyId = keyId;
                su.tmxSessionId = UUID.randomUUID().toString();
                publish(r.customer, su);
            }
            return BankServer.ok(Map.of("deviceChanged", changed));
        });

        s.on("POST", "/v2/signup/confirmation/seen", r -> {
            SignUp su = signUp(st, r);
            if (!su.step.startsWith("show_") && !su.step.equals("credit_app_address") && !su.step.equals("populate_address"))
                throw new BankServer.Refused("err.signup.invalidStep");
            if (su.step.equals("credit_app_address") || su.step.equals("populate_address")) {
                // confirming the registry's address
                if (su.address == null) throw new BankServer.Refused("err.signup.invalidStep");
                su.step = "credit_app_address";
            }
            su.seenConfirmations.add(su.step);
            if (su.step.equals("show_third_confirmation")) return finish(s, r.customer, su);
            return next(st, r.customer, su);
        });

        s.on("POST", "/v3/signup/consent/marketing", r -> {
            SignUp su = at(st, r, "credit_app_email");
            String email = r.str("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BankServer.Refused("err.email.invalid");
            su.email = email;
            r.customer.email = email;
            su.marketingConsent = false;
            JsonElement consents = r.json().get("consents");
            if (consents != null && consents.isJsonArray())
                for (JsonElement e : consents.getAsJsonArray())
                    if (e.getAsJsonObject().has("consentGiven") && e.getAsJsonObject().get("consentGiven").getAsBoolean()) su.marketingConsent = true;
            su.emailCode = code();
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/updateEmail", r -> {
            SignUp su = at(st, r, "verify_email");
            String email = r.str("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BankServer.Refused("err.email.invalid");
            su.email = email;
            r.customer.email = email;
            su.emailCode = code();
            publish(r.customer, su);
            return BankServer.ok();
        });
        s.on("POST", "/v2/signup/verifyEmail", r -> {
            SignUp su = at(st, r, "verify_email");
            if (su.emailCode == null || !su.emailCode.equals(r.str("token"))) throw new BankServer.Refused("err.email.verification.invalid");
            su.emailCode = null;
            su.emailVerified = true;
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/emailVerified/seen", r -> next(st, r.customer, at(st, r, "show_email_verified")));

        s.on("POST", "/v2/signup/personalInformation", r -> {
            SignUp su = at(st, r, "personal_data");
            JsonObject b = r.json();
            String country = str(b, "countryOfBirth");
            if (country == null || country.isEmpty()) throw new BankServer.Refused("err.personalData.countryOfBirth");
            List<String> citizenships = new ArrayList<>();
            if (b.has("citizenship") && b.get("citizenship").isJsonArray())
                for (JsonElement e : b.getAsJsonArray("citizenship")) if (!e.getAsString().isEmpty()) citizenships.add(e.getAsString());
            if (citizenships.isEmpty()) throw new BankServer.Refused("err.personalData.citizenship");
            su.countryOfBirth = country;
            su.cityOfBirth = str(b, "cityOfBirth");
            su.citizenships = citizenships;
            return next(st, r.customer, su);
        });

        s.on("POST", "/v2/signup/address", r -> {
            SignUp su = at(st, r, "credit_app_address");
            JsonObject b = r.json();
            Map<String, String> a = new LinkedHashMap<>();
            for (String f : new String[] {"street", "flatNumber", "floor", "zip", "city", "province"}) {
                String v = str(b, f);
                if (v != null && !v.trim().isEmpty()) a.put(f, v.trim());
            }
            for (String f : new String[] {"street", "zip", "city"})
                if (!a.containsKey(f)) throw new BankServer.Refused("err.address." + f + ".missing");
            su.address = a;
            return next(st, r.customer, su);
        });
        // The population registry's address becomes the sign-up's address, for the customer to confirm
        s.on("POST", "/v2/signup/addressFromRegistry", r -> {
            SignUp su = signUp(st, r);
            if (!su.step.equals("credit_app_address") && !su.step.equals("populate_address")) throw new BankServer.Refused("err.signup.invalidStep");
            Map<String, String> reg = st.registry.get(CoreEndpoints.normalizePhone(r.customer.phone));
            if (reg == null) throw new BankServer.Refused("err.registry.addressNotFound");
            su.address = registryAddress(reg);
            publish(r.customer, su);
            Map<String, Object> data = new LinkedHashMap<>(reg);
            data.put("countryCode", r.customer.country);
            return BankServer.ok(data);
        });

        s.on("POST", "/v2/signup/purposeOfLoan", r -> {
            SignUp su = at(st, r, "credit_app_purpose");
            String purpose = r.str("purpose");
            if (purpose == null || !PURPOSES.contains(purpose.toUpperCase())) throw new BankServer.Refused("err.purposeOfLoan.invalid");
            if (purpose.equalsIgnoreCase("OTHER") && (r.str("explanation") == null || r.str("explanation").trim().isEmpty()))
                throw new BankServer.Refused("err.purposeOfLoan.explanation.missing");
            su.purpose = purpose.toUpperCase();
            su.purposeExplanation = r.str("explanation");
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/employmentType", r -> {
            SignUp su = at(st, r, "credit_app_employment");
            employment(su, r, false);
            return next(st, r.customer, su);
        });
        // The financial information decides on the credit
        s.on("POST", "/v2/signup/financialInformation", r -> {
            SignUp su = at(st, r, "financial_information");
            employment(su, r, true);
            BigDecimal income;
            try {
                income = new BigDecimal(su.income.replace(',', '.').replace(" ", ""));
            } catch (NumberFormatException e) {
                throw new BankServer.Refused("err.income.invalid");
            }
            if (st.badStanding.contains(CoreEndpoints.normalizePhone(r.customer.phone))) return show(r.customer, su, "signup.rejected.badStanding");
            if (income.compareTo(MIN_INCOME) < 0) return show(r.customer, su, "signup.rejected.general");
            su.offerAmount = income.multiply(BigDecimal.valueOf(2)).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN)
                    .multiply(BigDecimal.valueOf(100)).min(BigDecimal.valueOf(3000)).max(BigDecimal.valueOf(100));
            return next(st, r.customer, su);
        });

        // Video identification (WelleVex): a token for the session, then its result
        s.on("GET", "/v2/signup/verification/token", r -> {
            SignUp su = at(st, r, "electronic_id");
            if (System.currentTimeMillis() < su.cooldownUntil) throw new BankServer.Refused("err.verification.userInCooldown");
            su.videoToken = st.eid == null ? UUID.randomUUID().toString() : st.eid.issueToken(false);
            return BankServer.ok(Map.of("authorizationToken", su.videoToken));
        });
        s.on("POST", "/v2/signup/verification/result/accepted", r -> {
            SignUp su = at(st, r, "electronic_id");
            String id = r.str("verificationId");
            if (su.videoToken == null || id == null || id.isEmpty()) throw new BankServer.Refused("err.verification.invalid");
            // the identification must have been completed on the eID service with this sign-up's token
            VideoSession check = st.eid == null ? null : st.eid.completedSession(id);
            if (st.eid != null && (check == null || check.token == null || !su.videoToken.equals(check.token.token)))
                throw new BankServer.Refused("err.verification.invalid");
            su.verificationId = id;
            su.videoToken = null;
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/verification/result/failed", r -> {
            SignUp su = at(st, r, "electronic_id");
            su.videoToken = null;
            su.videoFailures++;
            String status = "RETRY";
            if (su.videoFailures >= MAX_VIDEO_FAILURES) {
                su.videoFailures = 0;
                su.cooldownUntil = System.currentTimeMillis() + COOLDOWN_MINUTES * 60_000L;
                status = "COOLDOWN";
            }
            publish(r.customer, su);
            return BankServer.ok(Map.of("custVerificationStatus", status));
        });
        // Identification through the bank's web page (TUPAS): the info page is seen, then the page opens
        s.on("POST", "/v2/signup/tupasInfo/seen", r -> {
            SignUp su = at(st, r, "show_tupas_info");
            su.step = "tupas";
            publish(r.customer, su);
            return BankServer.ok();
        });
        s.on("GET", "/token/authentication", r -> token(st.webTokens, r.customer));
        s.open("POST", "/password/reset", r -> {
            Bank.Customer c = CoreEndpoints.findByPhone(s.bank, CoreEndpoints.normalizePhone(r.str("username")));
            if (c == null) throw new BankServer.Refused("err.user.notFound");
            if (!c.verified) throw new BankServer.Refused("err.user.pinResetNotPossible");
            return token(st.resetTokens, c);
        });

        // The credit offer and its acceptance
        s.on("GET", "/v2/signup/creditOffer", r -> BankServer.ok(offer(r.customer, offerOf(st, r))));
        s.on("GET", "/v2/signup/euTerms/pdf", r -> {
            Map<String, Object> o = offer(r.customer, offerOf(st, r));
            return BankServer.pdf(pdf("Standard European Consumer Credit Information", "Credit limit: " + o.get("offerAmount") + " EUR",
                    "Annual interest rate: " + o.get("annualInterestRate") + " %", "APR: " + o.get("annualPercentageRate") + " %",
                    "Monthly payment: " + o.get("monthlyPayment") + " EUR", "Repayment period: " + PERIOD_MONTHS + " months"));
        });
        s.on("POST", "/v2/signup/creditOffer/accept", r -> {
            SignUp su = at(st, r, "accept_tc");
            if (su.hasProduct) throw new BankServer.Refused("err.signup.invalidStep");
            JsonObject b = r.json();
            if (!flag(b, "dataAccuracyConfirmed") || !flag(b, "termsAccepted")) throw new BankServer.Refused("err.creditOffer.notAccepted");
            su.offerAccepted = true;
            return next(st, r.customer, su);
        });
        // An existing customer (one with a product) accepts the new terms instead
        s.on("POST", "/v2/signup/tc/accept", r -> {
            SignUp su = at(st, r, "accept_tc");
            if (!flag(r.json(), "termsAccepted")) throw new BankServer.Refused("err.terms.notAccepted");
            su.offerAccepted = true;
            return next(st, r.customer, su);
        });
        s.on("POST", "/v2/signup/creditOffer/seen", r -> {
            SignUp su = at(st, r, "credit_offer");
            su.offerSeen = true;
            return next(st, r.customer, su);
        });

        // A new credit application after an expired or refused one
        s.on("POST", "/v2/signup/creditApp/create", r -> {
            SignUp su = signUp(st, r);
            boolean ended = su.step.equals("expired") || "signup.rejected.general".equals(su.message);
            if (!ended) throw new BankServer.Refused("err.signup.invalidStep");
            su.startedAt = System.currentTimeMillis();
            su.purpose = su.employmentStatus = su.employmentType = su.income = null;
            su.offerAmount = null;
            su.offerAccepted = su.offerSeen = false;
            su.step = "credit_app_purpose";
            su.message = null;
            publish(r.customer, su);
            return BankServer.ok();
        });
    }

    // ---- steps ------------------------------------------------------------------------------------------

    static SignUp signUp(State st, BankServer.Request r) {
        SignUp su = st.signUps.get(r.customer.id);
        if (su == null || r.customer.verified) throw new BankServer.Refused("err.signup.notFound");
        // a credit application left too long expires
        if (STEPS.indexOf(su.step) >= STEPS.indexOf("credit_app_email") && !su.step.equals("show_third_confirmation")
                && System.currentTimeMillis() - su.startedAt > EXPIRY_DAYS * 86_400_000L) {
            su.step = "expired";
            su.message = null;
            publish(r.customer, su);
        }
        return su;
    }

    /** The sign-up, which must be at the given step. */
    static SignUp at(State st, BankServer.Request r, String step) {
        SignUp su = signUp(st, r);
        if (!su.step.equals(step)) throw new BankServer.Refused("err.signup.invalidStep");
        return su;
    }

    /** Moves to the step after the current one. */
    static BankServer.Response next(State st, Bank.Customer c, SignUp su) {
        int i = STEPS.indexOf(su.step);
        su.step = STEPS.get(i + 1);
        su.message = null;
        if (su.step.equals("credit_app_email")) su.startedAt = System.currentTimeMillis();
        // the registry's address is offered for the customer to confirm
        Map<String, String> reg = st.registry.get(CoreEndpoints.normalizePhone(c.phone));
        if (su.step.equals("credit_app_address") && reg != null && su.address == null) su.address = registryAddress(reg);
        publish(c, su);
        return BankServer.ok();
    }

    /** A message step: the credit decision's answer. */
    static BankServer.Response show(Bank.Customer c, SignUp su, String message) {
        su.step = "show_message";
        su.message = message;
        publish(c, su);
        return BankServer.ok();
    }

    /** The sign-up is done: the customer is verified and gets the payment account with the credit line. */
    static BankServer.Response finish(BankServer s, Bank.Customer c, SignUp su) {
        c.verified = true;
        c.profile.remove("signup");
        Bank.Account a = s.bank.openAccount(c);
        if (su.offerAmount != null) a.creditLimit = su.offerAmount;
        return BankServer.ok();
    }

    /** Writes the sign-up into the customer's profile in the ProfileV2 shape. */
    public static void publish(Bank.Customer c, SignUp su) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("customerId", c.id);
        p.put("phone", c.phone);
        p.put("name", (c.firstName + " " + c.lastName).trim());
        p.put("email", su.email);
        p.put("message", su.message);
        p.put("hasProduct", su.hasProduct);
        p.put("cooldown", System.currentTimeMillis() < su.cooldownUntil);
        List<Map<String, Object>> statuses = new ArrayList<>();
        for (String code : EMPLOYMENT_STATUSES) statuses.add(Map.of("code", code, "typeRequired", TYPE_REQUIRED.contains(code)));
        p.put("employmentStatus", statuses);
        p.put("employmentType", EMPLOYMENT_TYPES);
        p.put("requiredDocumentTypes", List.of("PAYSLIP", "BANK_STATEMENT"));
        p.put("welcomeViewCloseTime", "3");
        if (su.address != null)
            p.put("newAddress", Map.of("street", su.address.getOrDefault("street", ""), "flatNumber", su.address.getOrDefault("flatNumber", ""),
                    "zipCode", su.address.getOrDefault("zip", ""), "cityCounty", su.address.getOrDefault("city", ""), "countryCode", c.country));
        Map<String, Object> signup = new LinkedHashMap<>();
        signup.put("currentStep", su.step);
        signup.put("tmxSessionId", su.tmxSessionId);
        signup.put("parameters", p);
        c.profile.put("signup", signup);
    }

    static Map<String, String> registryAddress(Map<String, String> reg) {
        return new LinkedHashMap<>(Map.of("street", reg.get("street"), "flatNumber", reg.getOrDefault("flatNumber", ""),
                "zip", reg.get("zipCode"), "city", reg.get("cityCounty")));
    }

    static void employment(SignUp su, BankServer.Request r, boolean withIncome) {
        JsonObject b = r.json();
        String status = str(b, "employmentStatus"), type = str(b, "employmentType"), income = str(b, "income");
        if (status == null || !EMPLOYMENT_STATUSES.contains(status)) throw new BankServer.Refused("err.employment.status.invalid");
        if (TYPE_REQUIRED.contains(status) && (type == null || !EMPLOYMENT_TYPES.contains(type))) throw new BankServer.Refused("err.employment.type.missing");
        if (withIncome && (income == null || income.trim().isEmpty())) throw new BankServer.Refused("err.income.missing");
        su.employmentStatus = status;
        su.employmentType = TYPE_REQUIRED.contains(status) ? type : null;
        if (withIncome) su.income = income.trim();
    }

    static SignUp offerOf(State st, BankServer.Request r) {
        SignUp su = signUp(st, r);
        if (su.offerAmount == null) throw new BankServer.Refused("err.creditOffer.notFound");
        return su;
    }

    /** The offer in the GetCreditOfferResponse.Data shape; the monthly payment is the annuity over PERIOD_MONTHS. */
    static Map<String, Object> offer(Bank.Customer c, SignUp su) {
        double monthlyRate = INTEREST.doubleValue() / 100 / 12;
        double payment = su.offerAmount.doubleValue() * monthlyRate / (1 - Math.pow(1 + monthlyRate, -PERIOD_MONTHS));
        double apr = (Math.pow(1 + monthlyRate, 12) - 1) * 100;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("email", su.email);
        o.put("phone", c.phone);
        o.put("identityCode", c.id);
        o.put("offerAmount", su.offerAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("ccy", "EUR");
        o.put("currency", "EUR");
        o.put("monthlyPayment", BigDecimal.valueOf(payment).setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("annualInterestRate", INTEREST.toPlainString());
        o.put("annualPercentageRate", BigDecimal.valueOf(apr).setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("maxRepaymentPeriodMonths", String.valueOf(PERIOD_MONTHS));
        o.put("invoicingDate", LocalDate.now().withDayOfMonth(15).toString());
        o.put("expiry", LocalDate.now().plusDays(EXPIRY_DAYS).toString());
        o.put("address", su.address == null ? "" : String.join(", ", su.address.values()));
        return o;
    }

    static BankServer.Response token(Map<String, String> tokens, Bank.Customer c) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, c.id);
        return BankServer.ok(Map.of("token", t, "expiry", java.time.Instant.now().plusSeconds(600).toString()));
    }

    /** A one-page PDF with the given lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    static String str(JsonObject b, String f) {
        JsonElement e = b.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean flag(JsonObject b, String f) {
        return b.has(f) && !b.get(f).isJsonNull() && b.get(f).getAsBoolean();
    }
}
