/*
 * Stand-in for the bank's backend (not part of the app): the card endpoints (fi.elrinix.card.service, card.network).
 *
 * Each customer's cards live in CardEndpoints.State, by account, with their status (O ordered, P name check, A active,
 * B blocked, SB blocked by the bank, R renewal, C closed), limits and permissions. A request changes a card only as it
 * asks and only from a status that allows it: activation needs an ordered or renewal card and the last four digits of
 * its number, unblocking needs a card that the customer blocked, and so on; anything else is refused with an error
 * code. Ordering books its fee on the account. A 3-D Secure purchase (purchaseOnline) waits until the customer approves
 * it, which books the amount, or declines it. A payment in a shop (payInShop) that the card's state, its limit or the
 * balance refuses leaves a card-payment-failed notice in the customer's notifications.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CardEndpoints {
    static final List<String> DELIVERY_COUNTRIES = List.of("EE", "ES", "FI", "LT", "LV", "SE");
    static final BigDecimal FEE_EXPRESS = new BigDecimal("15.00"), FEE_VIRTUAL = new BigDecimal("5.00");
    static final String MAX_MONTHLY_LIMIT = "5000";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CardEndpoints() {}

    public static final class Card {
        public String cardId, cardNumber, type, cardHolderName, status, expiryDate, renewalDate, estimatedDelivery;
        public String countryCode, city, address, zip, deliveryMethod, cvv, pin, accountId, renewedFromId;
        public boolean isRenewed;
        /** Permissions as the app reads them: contactless "T", "F" or "f" (off by the bank). */
        public String contactless = "T", ecommGreeting;
        public boolean ecomm, abu = true, eu = true, nonEu;
        /** Limit type (cash, purchase, ecomm) to its limit and the amount used this month. */
        public final Map<String, int[]> limits = new LinkedHashMap<>();
    }

    /** A 3-D Secure purchase waiting for the customer: PENDING, then APPROVED or DECLINED. */
    public static final class Purchase {
        public String id, customerId, cardId, merchant, status = "PENDING", date, confirmationMethod;
        public BigDecimal amount;
    }

    public static final class State {
        /** Account id to its cards, in order. */
        public final Map<String, List<Card>> cards = new HashMap<>();
        /** Customer id to the delivery address {address, city, zip, countryCode}. */
        public final Map<String, Map<String, String>> addresses = new HashMap<>();
        public final Map<String, Purchase> purchases = new LinkedHashMap<>();

        public List<Card> of(String accountId) { return cards.computeIfAbsent(accountId, k -> new ArrayList<>()); }
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(BankServer s) { return STATES.computeIfAbsent(s, k -> new State()); }

    public static void register(BankServer s) {
        State st = state(s);

        s.on("GET", "/accounts/{accountId}/cards", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            Map<String, Object> data = new LinkedHashMap<>();
            List<Object> cards = new ArrayList<>();
            for (Card c : st.of(a.id)) cards.add(json(c));
            data.put("cards", cards);
            data.put("address", address(st, r.customer));
            data.put("cardHolder", Map.of("givenName", r.customer.firstName, "surname", r.customer.lastName));
            return BankServer.ok(data);
        });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/activate", r -> {
            Card c = card(st, r);
            need(c, "O", "R");
            String digits = r.str("last4Digits");
            if (digits == null || !c.cardNumber.endsWith(digits) || digits.length() != 4)
                throw new BankServer.Refused("err.card.invalidLast4Digits");
            if (c.renewedFromId != null)
                for (Card old : st.of(c.accountId)) if (old.cardId.equals(c.renewedFromId)) old.status = "C";
            c.status = "A";
            return BankServer.ok();
        });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/block", r -> { need(card(st, r), "A").status = "B"; return BankServer.ok(); });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/unblock", r -> {
            Card c = card(st, r);
            if ("SB".equals(c.status)) throw new BankServer.Refused("err.card.blockedByBank");
            need(c, "B").status = "A";
            return BankServer.ok();
        });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/close", r -> { need(card(st, r), "A", "B", "O", "P").status = "C"; return BankServer.ok(); });

        // The whole number and CVV of a usable card (the app asked for the PIN first)
        s.on("POST", "/accounts/{accountId}/cards/{cardId}/details", r -> {
            Card c = need(card(st, r), "A");
            return BankServer.ok(Map.of("cardNumber", c.cardNumber, "cvv", c.cvv));
        });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/pin", r -> {
            Card c = need(card(st, r), "A", "B");
            if (!"MW_D".equals(c.type)) throw new BankServer.Refused("err.card.noPin");
            return BankServer.ok(Map.of("pin", c.pin, "timeout", 30));
        });

        s.on("POST", "/accounts/{accountId}/cards/{cardId}/limitsv2", r -> {
            Card c = need(card(st, r), "A", "B");
            Map<String, Integer> asked = new LinkedHashMap<>();
            JsonElement list = r.json().get("limits");
            if (list == null || !list.isJsonArray()) throw new BankServer.Refused("err.card.limits.missing");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject l = e.getAsJsonObject();
                String type = l.has("limitType") ? l.get("limitType").getAsString() : null;
                if (!c.limits.containsKey(type)) throw new BankServer.Refused("err.card.limits.unknownType");
                int value;
                try { value = Integer.parseInt(l.get("limit").getAsString()); } catch (RuntimeException x) { throw new BankServer.Refused("err.card.limits.invalid"); }
                if (value < 0 || value > Integer.parseInt(MAX_MONTHLY_LIMIT)) throw new BankServer.Refused("err.card.limits.outOfRange");
                asked.put(type, value);
            }
            asked.forEach((type, value) -> c.limits.get(type)[0] = value);
            return BankServer.ok();
        });

        // Only the permissions that the request carries change
        s.on("POST", "/accounts/{accountId}/cards/{cardId}/permissions", r -> {
            Card c = need(card(st, r), "A", "B");
            JsonObject p = r.json().has("permissions") && r.json().get("permissions").isJsonObject()
                    ? r.json().getAsJsonObject("permissions") : new JsonObject();
            Boolean contactless = bool(p, "contactless"), ecomm = bool(p, "ecomm");
            String greeting = p.has("ecommGreeting") && !p.get("ecommGreeting").isJsonNull() ? p.get("ecommGreeting").getAsString() : null;
            if (contactless != null && "f".equals(c.contactless)) throw new BankServer.Refused("err.card.contactlessDisabledByBank");
            if (greeting != null) checkGreeting(greeting);
            if (Boolean.TRUE.equals(ecomm) && greeting == null && c.ecommGreeting == null) throw new BankServer.Refused("err.card.greetingMissing");
            if (contactless != null) c.contactless = contactless ? "T" : "F";
            if (ecomm != null) c.ecomm = ecomm;
            if (greeting != null) c.ecommGreeting = greeting;
            if (bool(p, "eu") != null) c.eu = bool(p, "eu");
            if (bool(p, "nonEu") != null) c.nonEu = bool(p, "nonEu");
            if (bool(p, "abu") != null) c.abu = bool(p, "abu");
            return BankServer.ok();
        });

        s.on("GET", "/card/deliveryCountries", r -> BankServer.ok(Map.of("deliveryCountries", DELIVERY_COUNTRIES)));

        s.on("GET", "/v2/accounts/{accountId}/cards/availableToOrder", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            List<Object> available = new ArrayList<>();
            available.add(offer(a, "PLASTIC", "STANDARD", BigDecimal.ZERO));
            available.add(offer(a, "PLASTIC_EXPRESS", "EXPRESS", FEE_EXPRESS));
            available.add(offer(a, "VIRTUAL", "VIRTUAL", FEE_VIRTUAL));
            return BankServer.ok(Map.of("available", available));
        });

        // A debit card: delivered to the given address; a name other than the customer's waits for a name check
        s.on("POST", "/accounts/{accountId}/cards/order", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            String name = r.str("cardHolderName"), method = r.str("deliveryMethod");
            for (String f : new String[] {"cardHolderName", "countryCode", "city", "address", "zip"})
                if (r.str(f) == null || r.str(f).trim().isEmpty()) throw new BankServer.Refused("err.card.order.missing." + f);
            checkName(name, true);
            if (!DELIVERY_COUNTRIES.contains(r.str("countryCode"))) throw new BankServer.Refused("err.card.order.countryNotAllowed");
            boolean express = "EXPRESS".equals(method);
            if (method != null && !express && !"STANDARD".equals(method)) throw new BankServer.Refused("err.card.order.deliveryMethod");
            for (Card other : st.of(a.id))
                if ("MW_D".equals(other.type) && ("O".equals(other.status) || "P".equals(other.status)))
                    throw new BankServer.Refused("err.card.order.alreadyOrdered");
            charge(s.bank, a, express ? FEE_EXPRESS : BigDecimal.ZERO, "Debit card, express delivery");
            Card c = newCard(st, a, "MW_D", name.trim());
            c.status = name.trim().equalsIgnoreCase((r.customer.firstName + " " + r.customer.lastName).trim()) ? "O" : "P";
            deliverTo(c, r.str("countryCode"), r.str("city"), r.str("address"), r.str("zip"), express);
            c.deliveryMethod = express ? "EXPRESS" : "STANDARD";
            st.addresses.put(r.customer.id, addressOf(c));
            return BankServer.ok(json(c));
        });

        // A virtual card is usable at once, with secure online payments set up with its greeting
        s.on("POST", "/accounts/{accountId}/cards/virtual/order", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            String name = r.str("cardHolderName"), greeting = r.str("ecommGreeting");
            checkName(name, false);
            checkGreeting(greeting);
            charge(s.bank, a, FEE_VIRTUAL, "Virtual card");
            Card c = newCard(st, a, "MW_V", name.trim());
            c.status = "A";
            c.contactless = "F";
            c.nonEu = true;
            c.ecomm = true;
            c.ecommGreeting = greeting;
            return BankServer.ok(Map.of("cardId", c.cardId));
        });

        // The card that is due for renewal gets a successor, sent to the given address
        s.on("POST", "/accounts/{accountId}/cards/renew", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            Card old = null;
            for (Card c : st.of(a.id))
                if (c.renewalDate != null && !c.isRenewed && ("A".equals(c.status) || "B".equals(c.status))) { old = c; break; }
            if (old == null) throw new BankServer.Refused("err.card.renewal.notPossible");
            Map<String, String> addr = address(st, r.customer);
            String country = r.str("countryCode") != null ? r.str("countryCode") : addr.get("countryCode");
            if (country == null || !DELIVERY_COUNTRIES.contains(country)) throw new BankServer.Refused("err.card.order.countryNotAllowed");
            Card c = newCard(st, a, old.type, old.cardHolderName);
            c.status = "R";
            c.renewedFromId = old.cardId;
            old.limits.forEach((type, v) -> c.limits.put(type, new int[] {v[0], 0}));
            c.contactless = old.contactless; c.ecomm = old.ecomm; c.ecommGreeting = old.ecommGreeting;
            c.eu = old.eu; c.nonEu = old.nonEu; c.abu = old.abu;
            deliverTo(c, country, or(r.str("city"), addr.get("city")), or(r.str("address"), addr.get("address")), or(r.str("zip"), addr.get("zip")), false);
            old.isRenewed = true;
            st.addresses.put(r.customer.id, addressOf(c));
            // the profile's renewal hint stays only while a card is left to renew
            boolean due = false;
            for (Card x : st.of(a.id)) due |= x.renewalDate != null && !x.isRenewed && ("A".equals(x.status) || "B".equals(x.status));
            if (!due) r.customer.profile.computeIfPresent("hinting", (k, v) -> {
                List<Object> hints = new ArrayList<>((List<?>) v);
                hints.remove("RENEW_CARD");
                return hints;
            });
            return BankServer.ok(json(c));
        });

        s.on("GET", "/customer/{customerId}/3ds/{requestId}", r -> {
            Purchase p = purchase(st, r);
            Card c = null;
            for (List<Card> cards : st.cards.values()) for (Card x : cards) if (x.cardId.equals(p.cardId)) c = x;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("amount", p.amount.toPlainString());
            data.put("currency", "EUR");
            data.put("merchantName", p.merchant);
            data.put("cardNumberLast4Digits", c.cardNumber.substring(c.cardNumber.length() - 4));
            data.put("purchaseDate", p.date);
            data.put("greeting", c.ecommGreeting);
            return BankServer.ok(data);
        });

        s.on("POST", "/customer/{customerId}/3ds/{requestId}/confirm", r -> {
            Purchase p = purchase(st, r);
            String method = r.str("confirmationMethod");
            if (!"PIN".equals(method) && !"BIOMETRIC".equals(method)) throw new BankServer.Refused("err.3ds.confirmationMethod");
            Card c = null;
            for (List<Card> cards : st.cards.values()) for (Card x : cards) if (x.cardId.equals(p.cardId)) c = x;
            charge(s.bank, r.customer.account(c.accountId), p.amount, p.merchant);
            c.limits.get("ecomm")[1] += p.amount.intValue();
            p.status = "APPROVED";
            p.confirmationMethod = method;
            answered(s, p);
            return BankServer.ok();
        });

        // CardRequestsInterface.cancel3DsRequestRequest: the customer id and the request id in the card path
        s.on("POST", "/accounts/{customerId}/cards/{requestId}/cancel", r -> {
            Purchase p = purchase(st, r);
            p.status = "DECLINED";
            answered(s, p);
            return BankServer.ok();
        });
    }

    // ---- what tests and the start set up -------------------------------------------------------------------

    /** Gives the customer's account a card in the given status ("MW_D" debit or "MW_V" virtual). */
    public static Card issueCard(BankServer s, Bank.Customer customer, Bank.Account a, String type, String status) {
        synchronized (s) {
            Card c = newCard(state(s), a, type, (customer.firstName + " " + customer.lastName).trim());
            c.status = status;
            // an ordered card is on its way
            if ("O".equals(status)) c.estimatedDelivery = LocalDate.now().plusDays(7).toString();
            return c;
        }
    }

    /** Makes the card due for renewal, and tells the app so through the profile's hinting (RENEW_CARD). */
    public static void dueForRenewal(BankServer s, Bank.Customer customer, Card c) {
        synchronized (s) {
            c.expiryDate = LocalDate.now().plusDays(60).toString();
            c.renewalDate = LocalDate.now().toString();
            customer.profile.put("hinting", List.of("RENEW_CARD"));
        }
    }

    /** An online purchase with the card that waits for the customer's 3-D Secure approval; returns its request id. */
    public static String purchaseOnline(BankServer s, Bank.Customer customer, Card c, String amount, String merchant) {
        synchronized (s) {
            if (!"A".equals(c.status) || !c.ecomm) throw new IllegalStateException("card is not set up for online payments");
            Purchase p = new Purchase();
            p.id = s.bank.newId();
            p.customerId = customer.id;
            p.cardId = c.cardId;
            p.amount = new BigDecimal(amount);
            p.merchant = merchant;
            p.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            state(s).purchases.put(p.id, p);
            // the main screen offers it as a 3DSECURE banner until it is approved or declined
            AccountEndpoints.offer(s, customer, p.id, "Approve your online purchase", merchant + ": " + p.amount.toPlainString() + " EUR",
                    "3DS", "3DSECURE");
            return p.id;
        }
    }

    /**
     * A payment with the card in a shop, as the card network asks for it: booked when the card, its purchase limit and
     * the money on the account allow it; else refused, and the customer gets a card-payment-failed notice that names
     * why (the notifications list it; the bank's push carries its id). Returns the notice's id, or null when booked.
     */
    public static String payInShop(BankServer s, Bank.Customer customer, Card c, String amount, String merchant) {
        synchronized (s) {
            BigDecimal sum = new BigDecimal(amount);
            Bank.Account a = customer.account(c.accountId);
            int[] limit = c.limits.get("purchase");
            String failed = "B".equals(c.status) || "SB".equals(c.status) ? "cardPaymentFailedCardBlocked"
                    : "C".equals(c.status) ? "cardPaymentFailedCardClosed"
                    : !"A".equals(c.status) ? "cardPaymentFailedCardNotActive"
                    : sum.add(BigDecimal.valueOf(limit[1])).compareTo(BigDecimal.valueOf(limit[0])) > 0 ? "cardPaymentFailedPurchaseLimit"
                    : a.balance.add(a.creditLimit).compareTo(sum) < 0 ? "cardPaymentFailedNotEnoughMoney" : null;
            if (failed == null) {
                charge(s.bank, a, sum, merchant);
                limit[1] += sum.intValue();
                return null;
            }
            LocalDateTime now = LocalDateTime.now();
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("amount", sum.toPlainString());
            details.put("currency", a.currency);
            details.put("dateTime", now.format(DateTimeFormatter.ofPattern("yyMMddHHmmss")));
            details.put("cardAcceptorIdentification", merchant);
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("notificationId", s.bank.newId());
            notice.put("notificationTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")));
            notice.put("source", "CARD");
            notice.put("sourceId", c.cardId);
            notice.put("notificationType", failed);
            notice.put("defaultText", "Card payment at " + merchant + " failed: " + sum.toPlainString() + " " + a.currency);
            notice.put("details", details);
            AccountEndpoints.state(s).notices.computeIfAbsent(customer.id, k -> new ArrayList<>()).add(notice);
            return (String) notice.get("notificationId");
        }
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** An answered purchase leaves the customer's banners. */
    static void answered(BankServer s, Purchase p) {
        AccountEndpoints.answered(s, p.customerId, p.id);
    }

    static Card newCard(State st, Bank.Account a, String type, String holder) {
        Card c = new Card();
        c.cardId = String.valueOf(10_000_000 + RANDOM.nextInt(90_000_000));
        StringBuilder number = new StringBuilder("5");
        for (int i = 0; i < 15; i++) number.append(RANDOM.nextInt(10));
        c.cardNumber = number.toString();
        c.cvv = String.format("%03d", RANDOM.nextInt(1000));
        c.pin = String.format("%04d", RANDOM.nextInt(10000));
        c.type = type;
        c.cardHolderName = holder;
        c.accountId = a.id;
        c.expiryDate = LocalDate.now().plusYears(3).toString();
        c.limits.put("cash", new int[] {500, 0});
        c.limits.put("purchase", new int[] {2000, 0});
        c.limits.put("ecomm", new int[] {1000, 0});
        st.of(a.id).add(c);
        return c;
    }

    static void deliverTo(Card c, String country, String city, String address, String zip, boolean express) {
        c.countryCode = country;
        c.city = city;
        c.address = address;
        c.zip = zip;
        c.estimatedDelivery = LocalDate.now().plusDays(express ? 2 : 7).toString();
    }

    static Map<String, Object> offer(Bank.Account a, String cardType, String deliveryMethod, BigDecimal fee) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardType", cardType);
        m.put("deliveryMethod", deliveryMethod);
        m.put("fee", Map.of("amount", fee.toPlainString(), "currency", a.currency));
        m.put("periodicFee", Map.of("amount", "0.00", "currency", a.currency));
        if (a.balance.add(a.creditLimit).compareTo(fee) < 0) m.put("error", Map.of("code", "err.ordering.notEnoughForFee"));
        return m;
    }

    static void charge(Bank bank, Bank.Account a, BigDecimal amount, String description) {
        if (amount.signum() == 0) return;
        if (a.balance.add(a.creditLimit).compareTo(amount) < 0) throw new BankServer.Refused("err.ordering.notEnoughForFee");
        bank.book(a, amount.negate(), "Card", null, description);
    }

    /**
     * Names that a card can carry: at most 21 characters; a printed (plastic) card only Latin letters, spaces, hyphens,
     * apostrophes and dots, a virtual one the name as given.
     */
    static void checkName(String name, boolean printed) {
        if (name == null || name.trim().isEmpty()) throw new BankServer.Refused("err.card.nameMissing");
        if (printed && !name.trim().matches("[A-Za-z .'-]+")) throw new BankServer.Refused("err.card.badEncoding");
        if (name.trim().length() > 21) throw new BankServer.Refused("err.card.nameTooLong");
    }

    /** The security phrase that 3-D Secure shows: 8 to 30 characters, as the app checks. */
    static void checkGreeting(String greeting) {
        if (greeting == null || greeting.length() < 8 || greeting.length() > 30) throw new BankServer.Refused("err.card.invalidGreeting");
    }

    static Card card(State st, BankServer.Request r) {
        Bank.Account a = r.customer.account(r.params.get("accountId"));
        for (Card c : st.of(a.id)) if (c.cardId.equals(r.params.get("cardId"))) return c;
        throw new BankServer.Refused(404, "err.card.notFound", "no card " + r.params.get("cardId"));
    }

    /** The card if its status is one of the given ones; otherwise the request is refused. */
    static Card need(Card c, String... statuses) {
        for (String st : statuses) if (st.equals(c.status)) return c;
        throw new BankServer.Refused("err.card.invalidStatus");
    }

    static Purchase purchase(State st, BankServer.Request r) {
        Purchase p = st.purchases.get(r.params.get("requestId"));
        if (p == null || !p.customerId.equals(r.customer.id) || !p.customerId.equals(r.params.get("customerId")))
            throw new BankServer.Refused(404, "err.3ds.notFound", "no request " + r.params.get("requestId"));
        if (!"PENDING".equals(p.status)) throw new BankServer.Refused("err.3ds.alreadyAnswered");
        return p;
    }

    static Boolean bool(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsBoolean() : null;
    }

    static String or(String a, String b) { return a != null ? a : b; }

    static Map<String, String> address(State st, Bank.Customer c) {
        return st.addresses.getOrDefault(c.id, new HashMap<>(Map.of("countryCode", c.country)));
    }

    static Map<String, String> addressOf(Card c) {
        Map<String, String> m = new HashMap<>();
        m.put("address", c.address);
        m.put("city", c.city);
        m.put("zip", c.zip);
        m.put("countryCode", c.countryCode);
        return m;
    }

    /** The card in the shape of fi.elrinix.card.Card. */
    static Map<String, Object> json(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String[] f : new String[][] {{"cardId", c.cardId}, {"cardNumber", c.cardNumber}, {"type", c.type},
                {"cardHolderName", c.cardHolderName}, {"status", c.status}, {"expiryDate", c.expiryDate},
                {"renewalDate", c.renewalDate}, {"countryCode", c.countryCode}, {"city", c.city}, {"address", c.address},
                {"zip", c.zip}, {"deliveryMethod", c.deliveryMethod}, {"estimatedDelivery", c.estimatedDelivery}})
            if (f[1] != null) m.put(f[0], f[1]);
        m.put("isRenewed", c.isRenewed);
        m.put("maxMonthlyLimit", MAX_MONTHLY_LIMIT);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("contactless", c.contactless);
        if (c.ecommGreeting != null) p.put("ecommGreeting", c.ecommGreeting);
        p.put("ecomm", c.ecomm);
        p.put("abu", c.abu);
        p.put("eu", c.eu);
        p.put("nonEu", c.nonEu);
        m.put("permissions", p);
        List<Object> limits = new ArrayList<>();
        c.limits.forEach((type, v) -> limits.add(Map.of("limitType", type, "limit", String.valueOf(v[0]), "used", String.valueOf(v[1]))));
        m.put("limits", limits);
        return m;
    }
}
