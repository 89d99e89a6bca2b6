/*
 * Stand-in for the bank's backend (not part of the app): payments, payment templates, recent contacts, top-up cards
 * and the card top-up with its service fee, the manual top-up from the credit line, and PSD2 payment requests and
 * consents of third parties.
 *
 * A validated payment is held (status INS) until it is confirmed. The app's own payments are confirmed with an SMS
 * code: the first confirm is answered with err.phone.confirmation.required and a code (kept in State.smsCodes, where
 * tests read it), the next confirm must carry it. A PSD2 payment request, approved in the app with the PIN, needs no
 * code. Confirming books the money with Bank.book, so the account's statement shows it; a payment to an IBAN of this
 * bank is booked into the recipient's account too. The card top-up goes through a 3-D Secure page of this server
 * (under /mw/fi/, the path that the app's web view keeps inside); its completion books the amount and the fee.
 * Third parties (their side is not the app's) are played by thirdPartyPayment and thirdPartyConsent; each request is
 * offered as a banner of the main screen until it is answered.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PaymentEndpoints {
    /** Service fee of a card top-up, in percent of the amount. */
    static final BigDecimal DEFAULT_FEE_PERCENTAGE = new BigDecimal("1.5");

    private PaymentEndpoints() {}

    /** A payment in the app's Payment shape; transient fields are this server's own. */
    public static final class Payment {
        public String paymentId, amount, currency = "EUR", cptyName, cptyIban, cptyEmail, cptyPhone, cptyCustomerId;
        public String details, referenceNumber, valueDate, status, direction = "O", paymentType, source, sourceId;
        public String filingCode, ourName, ourAccountId, thirdPartyProviderName, viewType = "OUTGOING_PAYMENT";
        public boolean cancelable;
        public transient String customerId;
        transient Bank.Account recipientAccount;

        public BigDecimal amount() { return new BigDecimal(amount); }
    }

    /** PaymentTemplate shape. */
    public static final class Template {
        public String templateId, templateName, accountId, cptyName, cptyIban, cptyEmail, cptyPhone, amount, currency;
        public String details, referenceNumber;
    }

    /** TopUpCard shape: the last four digits, "visa" or "master_card", MMYY. */
    public static final class Card {
        public Long topupCardId;
        public String cardNumber, cardType, expiry;
        public boolean expired;
    }

    /** ConsentsList shape with its Consent rows. */
    public static final class Consent {
        public String consentAuthorisationId, thirdPartyProviderName, statusCode = "RECEIVED", validFrom, validUntil;
        public final List<Map<String, Object>> consents = new ArrayList<>();
    }

    static final class TopUp {
        Bank.Customer customer;
        Bank.Account account;
        Long cardId;
        BigDecimal amount;
        String currency;
        boolean done;
    }

    /** What these endpoints keep beside Bank. */
    public static final class State {
        public final Map<String, Payment> payments = new LinkedHashMap<>();
        /** The SMS code last sent for a payment, by payment id. */
        public final Map<String, String> smsCodes = new HashMap<>();
        /** Templates by account id. */
        public final Map<String, List<Template>> templates = new HashMap<>();
        /** Linked top-up cards by customer id. */
        public final Map<String, List<Card>> topUpCards = new HashMap<>();
        /** Consents that third parties asked for, by customer id. */
        public final Map<String, List<Consent>> consents = new HashMap<>();
        public BigDecimal feePercentage = DEFAULT_FEE_PERCENTAGE;
        final Map<String, TopUp> topUps = new HashMap<>();
        final Map<String, String> contactIds = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static State state(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(BankServer s) {
        State st = state(s);

        // PaymentValidateRequestInterface: checks the payment and holds it until it is confirmed
        s.on("POST", "/v2/accounts/{accountId}/payments/validate", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            Payment p = new Payment();
            p.paymentId = s.bank.newId();
            p.customerId = r.customer.id;
            p.ourAccountId = a.id;
            p.ourName = (r.customer.firstName + " " + r.customer.lastName).trim();
            p.amount = amount(r.str("amount"));
            p.currency = r.str("currency") != null ? r.str("currency") : a.currency;
            p.cptyName = r.str("cptyName");
            p.details = r.str("details");
            p.referenceNumber = r.str("referenceNumber");
            p.source = r.str("source");
            p.sourceId = r.str("sourceId");
            p.valueDate = r.str("valueDate") != null ? r.str("valueDate") : LocalDate.now().toString();
            String iban = r.str("cptyIban"), email = r.str("cptyEmail"), phone = r.str("cptyPhone");
            if (iban != null) {
                p.cptyIban = iban.replace(" ", "").toUpperCase();
                if (!ibanValid(p.cptyIban)) throw new BankServer.Refused("err.payment.invalidIban");
                p.recipientAccount = accountByIban(s.bank, p.cptyIban);
            } else if (email != null || phone != null) {
                p.cptyEmail = email;
                p.cptyPhone = phone;
                Bank.Customer to = recipient(s.bank, email, phone);
                if (to == null || to.accounts.isEmpty()) throw new BankServer.Refused("err.payment.recipientNotFound");
                p.recipientAccount = to.accounts.get(0);
                p.cptyName = (to.firstName + " " + to.lastName).trim();
            } else {
                throw new BankServer.Refused("err.payment.recipientMissing");
            }
            if (p.recipientAccount == a) throw new BankServer.Refused("err.payment.sameAccount");
            if (p.amount().compareTo(a.balance) > 0) throw new BankServer.Refused("err.payment.insufficientFunds");
            p.paymentType = p.recipientAccount == null ? "A2S" : iban != null ? "A2A" : "A2I";
            if (p.recipientAccount != null) p.cptyCustomerId = owner(s.bank, p.recipientAccount).id;
            p.status = "INS";
            p.cancelable = true;
            st.payments.put(p.paymentId, p);
            return BankServer.ok(p);
        });

        // PaymentConfirmRequestInterface: the SMS code (not for PSD2 requests), then the booking
        s.on("POST", "/accounts/{accountId}/payments/{paymentId}/confirm", r -> {
            Payment p = payment(st, r);
            if (!"INS".equals(p.status)) throw new BankServer.Refused("err.payment.notConfirmable");
            if (!"PSD2".equals(p.source)) {
                String code = r.str("confirmationCode");
                if (code == null || code.isEmpty()) {
                    st.smsCodes.put(p.paymentId, String.format("%06d", RANDOM.nextInt(1_000_000)));
                    throw new BankServer.Refused("err.phone.confirmation.required");
                }
                if (!code.equals(st.smsCodes.get(p.paymentId))) throw new BankServer.Refused("err.payment.confirmationCodeNotMatch");
                st.smsCodes.remove(p.paymentId);
            }
            Bank.Account a = r.customer.account(p.ourAccountId);
            if (p.amount().compareTo(a.balance) > 0) throw new BankServer.Refused("err.payment.insufficientFunds");
            String description = p.details != null ? p.details : p.referenceNumber;
            p.filingCode = s.bank.book(a, p.amount().negate(), p.cptyName, p.cptyIban, description).filingCode;
            if (p.recipientAccount != null) s.bank.book(p.recipientAccount, p.amount(), p.ourName, a.iban, description);
            p.status = "SNT";
            p.cancelable = false;
            AccountEndpoints.answered(s, p.customerId, p.paymentId);
            return BankServer.ok(p);
        });

        // PaymentCancelRequestInterface: a payment not yet sent (a declined PSD2 request)
        s.on("POST", "/accounts/{accountId}/payments/{paymentId}/cancel", r -> {
            Payment p = payment(st, r);
            if (!p.cancelable) throw new BankServer.Refused("err.payment.notCancelable");
            p.status = "RJT";
            p.cancelable = false;
            AccountEndpoints.answered(s, p.customerId, p.paymentId);
            return BankServer.ok();
        });

        // PaymentTemplatesRequestInterface / PaymentTemplateCreateRequestInterface / PaymentTemplateDeleteRequestInterface
        s.on("GET", "/accounts/{accountId}/payments/templates", r ->
                BankServer.ok(templates(st, r.customer.account(r.params.get("accountId")))));
        s.on("POST", "/accounts/{accountId}/payments/templates", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            Template t = r.as(Template.class);
            if (t.templateName == null || t.templateName.trim().isEmpty()) throw new BankServer.Refused("err.template.nameMissing");
            t.templateId = s.bank.newId();
            t.accountId = a.id;
            templates(st, a).add(t);
            return BankServer.ok(t);
        });

        // PaymentDetailsByPaymentIdRequestInterface (registered after .../templates, which it would match too)
        s.on("GET", "/accounts/{accountId}/payments/{paymentId}", r -> BankServer.ok(payment(st, r)));
        s.on("POST", "/accounts/{accountId}/payments/templates/{templateId}/delete", r -> {
            List<Template> list = templates(st, r.customer.account(r.params.get("accountId")));
            if (!list.removeIf(t -> t.templateId.equals(r.params.get("templateId")))) throw new BankServer.Refused(404, "err.template.notFound", "no such template");
            return BankServer.ok();
        });

        // RecentContactsRequestInterface: the recipients of the customer's sent payments, latest first
        s.on("GET", "/contacts/recent", r -> BankServer.ok(recentContacts(s, st, r)));

        // TopUpCardsListRequestInterface / RemoveTopUpCardRequestInterface
        s.on("GET", "/cust/{customerId}/topup/card/cards", r -> BankServer.ok(cards(st, own(r))));
        s.on("POST", "/cust/{customerId}/topup/card/cards/{cardId}/remove", r -> {
            if (!cards(st, own(r)).removeIf(c -> c.topupCardId.toString().equals(r.params.get("cardId"))))
                throw new BankServer.Refused(404, "err.topup.cardNotFound", "no such card");
            return BankServer.ok();
        });

        // GetServiceFeeRequestInterface: the customer's top-up fee and the cards that it applies to (AccountService
        // puts the customer id where the interface names the account id, so either is taken)
        s.on("GET", "/accounts/{accountId}/serviceFee", r -> {
            if (!r.customer.id.equals(r.params.get("accountId"))) r.customer.account(r.params.get("accountId"));
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("feePercentage", st.feePercentage);
            fee.put("topupCards", cards(st, r.customer));
            return BankServer.ok(fee);
        });

        // CardTopUpRequestsInterface: starts a top-up; the app opens the returned 3-D Secure page
        s.on("POST", "/accounts/{accountId}/topup/card/initRequest", r -> {
            TopUp t = new TopUp();
            t.customer = r.customer;
            t.account = r.customer.account(r.params.get("accountId"));
            t.amount = new BigDecimal(amount(r.str("amount")));
            t.currency = r.str("currency");
            String card = r.str("topupCardId");
            if (card != null) {
                t.cardId = Long.valueOf(card);
                if (cards(st, r.customer).stream().noneMatch(c -> c.topupCardId.equals(t.cardId)))
                    throw new BankServer.Refused(404, "err.topup.cardNotFound", "no such card");
            }
            String id = s.bank.newId();
            st.topUps.put(id, t);
            return BankServer.ok(Map.of("url", s.url() + "mw/fi/topup/card/payment/" + id));
        });
        s.open("GET", "/mw/fi/topup/card/payment/completed", r -> html("<p>Money added.</p>"));
        s.open("GET", "/mw/fi/topup/card/payment/failed", r -> html("<p>The card payment failed.</p>"));
        // The 3-D Secure page: a linked card is only confirmed, a new one is typed in and linked
        s.open("GET", "/mw/fi/topup/card/payment/{id}", r -> {
            TopUp t = st.topUps.get(r.params.get("id"));
            if (t == null || t.done) return html("<p>This payment is not valid.</p>");
            String form = "<form action=\"/mw/fi/topup/card/payment/" + r.params.get("id") + "/pay\">"
                    + "<p>" + t.amount + " " + t.currency + "</p>"
                    + (t.cardId == null ? "<input name=\"cardNumber\"/><input name=\"expiry\" placeholder=\"MMYY\"/>" : "")
                    + "<button>Pay</button></form>";
            return html(form);
        });
        s.open("GET", "/mw/fi/topup/card/payment/{id}/pay", r -> html(
                "<meta http-equiv=\"refresh\" content=\"0; url=/mw/fi/topup/card/payment/"
                        + (completeTopUp(s, st, r.params.get("id"), r.query.get("cardNumber"), r.query.get("expiry")) ? "completed" : "failed")
                        + "\">"));

        // CreditServicesInterface.manualTopUpRequest: money from the credit line into the account
        s.on("POST", "/accounts/{accountId}/topup/creditLine/makeManual", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            BigDecimal amount = new BigDecimal(amount(r.str("amount")));
            if (amount.compareTo(BigDecimal.ONE) < 0) throw new BankServer.Refused("err.topup.amountTooSmall");
            if (amount.compareTo(availableCredit(a)) > 0) throw new BankServer.Refused("err.topup.notEnoughCredit");
            s.bank.book(a, amount, CreditEndpoints.CREDIT_LINE, null, "Top-up from credit line");
            return BankServer.ok();
        });

        // PsdRequestsInterface: consents that third parties asked for
        s.on("GET", "/cust/{customerId}/consents", r -> {
            List<Consent> given = new ArrayList<>();
            for (Consent c : consents(st, own(r))) if ("ACTIVE".equals(c.statusCode)) given.add(c);
            return BankServer.ok(Map.of("consentAuthorisations", given));
        });
        s.on("GET", "/cust/{customerId}/consent/{id}", r -> BankServer.ok(consent(st, r)));
        s.on("POST", "/cust/{customerId}/consent/{id}/confirm", r -> {
            Consent c = consent(st, r);
            if (!"RECEIVED".equals(c.statusCode)) throw new BankServer.Refused("err.consent.notConfirmable");
            c.statusCode = "ACTIVE";
            c.validFrom = LocalDate.now().toString();
            c.validUntil = LocalDate.now().plusDays(90).toString();
            AccountEndpoints.answered(s, r.customer.id, c.consentAuthorisationId);
            return BankServer.ok();
        });
        s.on("POST", "/cust/{customerId}/consent/{id}/terminate", r -> {
            Consent c = consent(st, r);
            if ("TERMINATED".equals(c.statusCode)) throw new BankServer.Refused("err.consent.terminated");
            c.statusCode = "TERMINATED";
            AccountEndpoints.answered(s, r.customer.id, c.consentAuthorisationId);
            return BankServer.ok();
        });
    }

    // ---- what third parties do (their side is not the app's; tests and the start command call these) ----------

    /**
     * A third party's payment request from the customer's account, waiting for approval, which the main screen offers
     * until it is answered; returns its id. A request without a reference number has an empty one.
     */
    public static String thirdPartyPayment(BankServer s, Bank.Customer c, Bank.Account a, String provider, String cptyName,
                                           String cptyIban, String amount, String details, String reference) {
        synchronized (s) {
            Payment p = new Payment();
            p.paymentId = s.bank.newId();
            p.customerId = c.id;
            p.ourAccountId = a.id;
            p.ourName = (c.firstName + " " + c.lastName).trim();
            p.thirdPartyProviderName = provider;
            p.cptyName = cptyName;
            p.cptyIban = cptyIban;
            p.recipientAccount = accountByIban(s.bank, cptyIban);
            p.amount = amount(amount);
            p.currency = a.currency;
            p.details = details;
            p.referenceNumber = reference != null ? reference : "";
            p.valueDate = LocalDate.now().toString();
            p.source = "PSD2";
            p.paymentType = p.recipientAccount == null ? "A2S" : "A2A";
            p.status = "INS";
            p.cancelable = true;
            state(s).payments.put(p.paymentId, p);
            AccountEndpoints.offer(s, c, p.paymentId, provider + " asks you to approve a payment", cptyName + ": " + p.amount + " " + p.currency,
                    "OBA_PAYMENT_REQUEST", "THIRD_PARTY_PAYMENT");
            return p.paymentId;
        }
    }

    /**
     * A third party's request to see the given accounts (balance, transactions, details), which the main screen offers
     * until it is answered; returns its id.
     */
    public static String thirdPartyConsent(BankServer s, Bank.Customer c, String provider, List<Bank.Account> accounts,
                                           boolean balances, boolean transactions, boolean details) {
        synchronized (s) {
            Consent consent = new Consent();
            consent.consentAuthorisationId = s.bank.newId();
            consent.thirdPartyProviderName = provider;
            for (Bank.Account a : accounts) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("iban", a.iban);
                row.put("balancesAllowed", balances);
                row.put("transactionsAllowed", transactions);
                row.put("accountsAllowed", details);
                consent.consents.add(row);
            }
            consents(state(s), c).add(consent);
            List<String> ibans = new ArrayList<>();
            for (Bank.Account a : accounts) ibans.add(a.iban);
            AccountEndpoints.offer(s, c, consent.consentAuthorisationId, provider + " asks to see your accounts", String.join(", ", ibans),
                    "OBA_CONSENT_REQUEST", "THIRD_PARTY_CONSENT");
            return consent.consentAuthorisationId;
        }
    }

    /** Credit left on the account's credit line: the limit less what is owed on it (CreditEndpoints). */
    public static BigDecimal availableCredit(Bank.Account a) {
        return a.creditLimit.subtract(CreditEndpoints.owed(a));
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    /** The amount as the app sends it ("12.5"), checked and with two decimals ("12.50"). */
    static String amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim().replace(',', '.'));
            if (v.signum() <= 0) throw new NumberFormatException();
            return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            throw new BankServer.Refused("err.payment.invalidAmount");
        }
    }

    /** ISO 13616: two letters, two check digits and the account number, whose check digits are right. */
    static boolean ibanValid(String iban) {
        return iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{1,30}")
                && Bank.ibanCheckDigits(iban.substring(0, 2), iban.substring(4)).equals(iban.substring(2, 4));
    }

    static Bank.Account accountByIban(Bank bank, String iban) {
        for (Bank.Customer c : bank.customers.values())
            for (Bank.Account a : c.accounts) if (a.iban.equals(iban)) return a;
        return null;
    }

    static Bank.Customer owner(Bank bank, Bank.Account account) {
        for (Bank.Customer c : bank.customers.values()) if (c.accounts.contains(account)) return c;
        return null;
    }

    static Bank.Customer recipient(Bank bank, String email, String phone) {
        for (Bank.Customer c : bank.customers.values())
            if (email != null && email.equalsIgnoreCase(c.email) || phone != null && phone.equals(c.phone)) return c;
        return null;
    }

    /** The payment of the path, if it is the token's customer's and on the path's account. */
    static Payment payment(State st, BankServer.Request r) {
        Payment p = st.payments.get(r.params.get("paymentId"));
        if (p == null || !p.customerId.equals(r.customer.id) || !p.ourAccountId.equals(r.params.get("accountId")))
            throw new BankServer.Refused(404, "err.payment.notFound", "no such payment");
        return p;
    }

    static List<Template> templates(State st, Bank.Account a) {
        return st.templates.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    static List<Card> cards(State st, Bank.Customer c) {
        return st.topUpCards.computeIfAbsent(c.id, k -> new ArrayList<>());
    }

    static List<Consent> consents(State st, Bank.Customer c) {
        return st.consents.computeIfAbsent(c.id, k -> new ArrayList<>());
    }

    static Consent consent(State st, BankServer.Request r) {
        for (Consent c : consents(st, own(r))) if (c.consentAuthorisationId.equals(r.params.get("id"))) return c;
        throw new BankServer.Refused(404, "err.consent.notFound", "no such consent");
    }

    /** The token's customer, who must be the one of the path. */
    static Bank.Customer own(BankServer.Request r) {
        if (!r.customer.id.equals(r.params.get("customerId"))) throw new BankServer.Refused(403, "err.forbidden", "not your data");
        return r.customer;
    }

    static List<Map<String, Object>> recentContacts(BankServer s, State st, BankServer.Request r) {
        Map<String, Map<String, Object>> byMethod = new LinkedHashMap<>();
        List<Payment> sent = new ArrayList<>(st.payments.values());
        Collections.reverse(sent);
        for (Payment p : sent) {
            if (!p.customerId.equals(r.customer.id) || !"SNT".equals(p.status)) continue;
            String method = p.cptyIban != null ? p.cptyIban : p.cptyEmail != null ? p.cptyEmail : p.cptyPhone;
            Map<String, Object> c = byMethod.get(method);
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("contactId", st.contactIds.computeIfAbsent(r.customer.id + "|" + method, k -> s.bank.newId()));
                c.put("name", p.cptyName);
                c.put("iban", p.cptyIban);
                c.put("email", p.cptyEmail);
                c.put("phone", p.cptyPhone);
                c.put("serviceUser", p.cptyCustomerId != null);
                c.put("timesContacted", 0);
                c.put("orderNo", String.valueOf(byMethod.size() + 1));
                byMethod.put(method, c);
            }
            c.put("timesContacted", (Integer) c.get("timesContacted") + 1);
        }
        String search = r.query.get("searchString"), after = r.query.get("startAfterId");
        int rows = r.query.containsKey("numberOfRows") ? Integer.parseInt(r.query.get("numberOfRows")) : Integer.MAX_VALUE;
        List<Map<String, Object>> out = new ArrayList<>();
        boolean started = after == null;
        for (Map<String, Object> c : byMethod.values()) {
            if (!started) { started = c.get("contactId").equals(after); continue; }
            if (search != null && !(String.valueOf(c.get("name")) + c.get("iban")).toLowerCase().contains(search.toLowerCase())) continue;
            if (out.size() < rows) out.add(c);
        }
        return out;
    }

    /** The 3-D Secure step of a card top-up: books the amount and the fee; a new card must be valid and is linked. */
    static boolean completeTopUp(BankServer s, State st, String id, String cardNumber, String expiry) {
        synchronized (s) {
            TopUp t = st.topUps.get(id);
            if (t == null || t.done) return false;
            String label;
            if (t.cardId == null) {
                if (cardNumber == null || !luhn(cardNumber.replace(" ", "")) || expiry == null || !expiry.matches("(0[1-9]|1[0-2])[0-9]{2}"))
                    return false;
                String digits = cardNumber.replace(" ", "");
                Card card = new Card();
                card.topupCardId = Long.valueOf(s.bank.newId());
                card.cardNumber = digits.substring(digits.length() - 4);
                card.cardType = digits.startsWith("5") ? "master_card" : "visa";
                card.expiry = expiry;
                cards(st, t.customer).add(card);
                label = card.cardNumber;
            } else {
                label = cards(st, t.customer).stream().filter(c -> c.topupCardId.equals(t.cardId)).map(c -> c.cardNumber)
                        .findFirst().orElse(null);
                if (label == null) return false;
            }
            t.done = true;
            s.bank.book(t.account, t.amount, "Card **** " + label, null, "Top-up from card");
            BigDecimal fee = t.amount.multiply(st.feePercentage).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            if (fee.signum() > 0) s.bank.book(t.account, fee.negate(), "Service fee", null, "Card top-up fee");
            return true;
        }
    }

    static boolean luhn(String digits) {
        if (!digits.matches("[0-9]{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static BankServer.Response html(String body) {
        return new BankServer.Response(200, "<html><body>" + body + "</body></html>", "text/html");
    }
}
