/*
 * Stand-in for the bank's backend (not part of the app): the loyalty program, the marketplace, the profile's
 * communication preferences and marketing consents, the preferred language and extended profile, the currency
 * exchange rate markups and the statement of fees.
 *
 * Loyalty (LoyaltyRequest): a customer who opted in earns stamps from what the account does after opting in: one
 * for every PAYMENTS_FOR_STAMP outgoing payments and one for every SPEND_FOR_STAMP spent; every full card of
 * STAMPS_FOR_REWARD stamps is a pending reward, paid on the first day of the next month. Marketplace
 * (MarketPlaceRequestsInterface): a catalogue of offers with categories; an offer is the customer's own when the
 * customer has paid its store; each generated offer URL is new and kept. The consents, e-mail, invoice channel and
 * its confirmations are kept by customer id; the profile's marketplace opt-in is Customer.profile's
 * marketplaceOptedIn, which /v2/profile hands out.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class EarnEndpoints {
    private EarnEndpoints() {}

    static final int STAMPS_FOR_REWARD = 10, PAYMENTS_FOR_STAMP = 5;
    static final BigDecimal SPEND_FOR_STAMP = new BigDecimal("100.00"), REWARD = new BigDecimal("10.00");
    static final List<String> CATEGORIES = List.of("FREE_DELIVERY", "LIVING_EXPENSES", "GROCERIES_DINING", "TRAVEL",
            "FASHION", "ELECTRONICS", "HEALTH_BEAUTY", "FITNESS_SPORTS", "KIDS", "HOME", "ENTERTAINMENT");
    static final List<String> CONSENT_TYPES = List.of("MARKETING_EMAIL", "MARKETING_PAPER_MAIL", "MARKETING_PHONE",
            "MARKETING_PUSH", "MARKETING_ROBO", "MARKETING_SMS", "MARKETING_IM", "MARKETING_IPFD", "MARKETING_3RD_PARTY",
            "MARKETING_DATA_TRANSFER", "MARKETING_MW_PROFILING");
    /** Currency, ECB rate and Mastercard rate to the euro. */
    static final String[][] RATES = {{"USD", "1.0856", "1.0921"}, {"GBP", "0.8571", "0.8614"}, {"SEK", "11.2150", "11.2990"},
            {"NOK", "11.5380", "11.6105"}, {"DKK", "7.4572", "7.4901"}, {"CHF", "0.9632", "0.9705"}, {"PLN", "4.3215", "4.3560"}};
    static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static final class Loyalty {
        public boolean enabled, adminBlocked;
        /** Transactions with a filing code above this mark count; set when the customer opts in. */
        public long sinceFilingCode;
    }

    public static final class Offer {
        public final String offerId, title, description, storeName, category;
        public final int daysValid;
        public Offer(String offerId, String title, String description, String storeName, String category, int daysValid) {
            this.offerId = offerId; this.title = title; this.description = description; this.storeName = storeName;
            this.category = category; this.daysValid = daysValid;
        }
    }

    /** What these endpoints keep beside Bank, by customer id. */
    public static final class State {
        public final Map<String, Loyalty> loyalty = new HashMap<>();
        public final List<Offer> offers = new ArrayList<>(List.of(
                new Offer("1", "20% off groceries", "20% off your next basket", "Prisma", "GROCERIES_DINING", 10),
                new Offer("2", "Free delivery", "No delivery fee on orders over 30 EUR", "Foodora", "FREE_DELIVERY", 5),
                new Offer("3", "City break", "Two nights for the price of one", "Finnair", "TRAVEL", 30),
                new Offer("4", "Headphones -30%", "30% off wireless headphones", "Verkkokauppa", "ELECTRONICS", 14),
                new Offer("5", "Gym month", "First month free", "Elixia", "FITNESS_SPORTS", 20)));
        /** Offer URLs handed out: customer id, offer id and URL. */
        public final List<String[]> generatedUrls = new ArrayList<>();
        public final Map<String, Map<String, Map<String, Object>>> consents = new HashMap<>();
        public final Map<String, String> invoiceChannel = new HashMap<>();
        public final Map<String, Boolean> emailConfirmed = new HashMap<>();
        /** E-mail addresses to which a confirmation was sent, in order. */
        public final Map<String, List<String>> confirmationsSent = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(BankServer s) { return STATES.computeIfAbsent(s, k -> new State()); }

    public static Loyalty loyalty(BankServer s, Bank.Customer c) { return state(s).loyalty.computeIfAbsent(c.id, k -> new Loyalty()); }

    public static void register(BankServer s) {
        State st = state(s);

        // LoyaltyRequest: the overview and the opt-in toggle
        s.on("GET", "/cust/{customerId}/loyalty", r -> BankServer.ok(loyaltyOverview(s, own(r))));
        s.on("POST", "/cust/{customerId}/loyalty/toggle", r -> {
            Bank.Customer c = own(r);
            Loyalty l = loyalty(s, c);
            if (l.adminBlocked) throw new BankServer.Refused(403, "err_loyalty_adminBlocked", "loyalty blocked");
            if (!r.json().has("enabled")) throw new BankServer.Refused("err.loyalty.enabledMissing");
            boolean enabled = r.json().get("enabled").getAsBoolean();
            if (enabled && !l.enabled) l.sinceFilingCode = Long.parseLong(s.bank.newId());
            l.enabled = enabled;
            return BankServer.ok();
        });

        // MarketPlaceRequestsInterface
        s.on("POST", "/v2/marketplace/optIn", r -> {
            r.customer.profile.put("marketplaceOptedIn", true);
            return BankServer.ok();
        });
        s.on("POST", "/v2/marketplace/optOut", r -> {
            if (!Boolean.TRUE.equals(r.customer.profile.get("marketplaceOptedIn"))) throw new BankServer.Refused("err.marketplace.notOptedIn");
            r.customer.profile.put("marketplaceOptedIn", false);
            return BankServer.ok();
        });
        s.on("GET", "/v2/marketplace/offers", r -> {
            String category = r.query.get("category"), search = r.query.get("search"), limit = r.query.get("limit");
            if (category != null && !CATEGORIES.contains(category)) throw new BankServer.Refused("err.marketplace.unknownCategory");
            int max;
            try {
                max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
            } catch (NumberFormatException e) {
                throw new BankServer.Refused("err.marketplace.badLimit");
            }
            boolean onlyUserSpecific = Boolean.parseBoolean(r.query.get("onlyUserSpecific"));
            String term = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> offers = new ArrayList<>();
            for (Offer o : st.offers) {
                if (offers.size() >= max) break;
                if (category != null && !category.equals(o.category)) continue;
                if (onlyUserSpecific && !paidTo(r.customer, o.storeName)) continue;
                if (!(o.title + " " + o.storeName + " " + o.description).toLowerCase(Locale.ROOT).contains(term)) continue;
                offers.add(offerJson(o));
            }
            return BankServer.ok(Map.of("offers", offers));
        });
        s.on("GET", "/v2/marketplace/offers/{offerId}/generateUrl/", r -> {
            Offer o = null;
            for (Offer x : st.offers) if (x.offerId.equals(r.params.get("offerId"))) o = x;
            if (o == null) throw new BankServer.Refused(404, "err.marketplace.offerNotFound", "no such offer");
            String url = s.url() + "mp/offer/" + o.offerId + "?ref=" + UUID.randomUUID().toString().replace("-", "");
            st.generatedUrls.add(new String[] {r.customer.id, o.offerId, url});
            return BankServer.ok(Map.of("offerUrl", url));
        });

        // ProfileRequestsInterface
        s.on("GET", "/cust/{customerId}/communication/preferences", r -> {
            Bank.Customer c = own(r);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("customerId", Long.parseLong(c.id));
            d.put("address", address(c));
            d.put("email", c.email);
            d.put("phone", c.phone);
            d.put("invoiceReceivingChannel", st.invoiceChannel.getOrDefault(c.id, "PAPER"));
            d.put("emailConfirmed", st.emailConfirmed.getOrDefault(c.id, false));
            d.put("marketingCommunicationAllowed", consentGiven(st, c, "MARKETING_IPFD"));
            d.put("customerProfilingAllowed", consentGiven(st, c, "MARKETING_MW_PROFILING"));
            return BankServer.ok(d);
        });
        s.on("POST", "/cust/{customerId}/email/save", r -> {
            Bank.Customer c = own(r);
            String email = r.str("email"), channel = r.str("invoiceAndDocumentsChannel");
            if (!"PAPER".equals(channel) && !"EMAIL".equals(channel)) throw new BankServer.Refused("err.invoiceChannel.invalid");
            if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BankServer.Refused("err.email.invalid");
            if (email == null && "EMAIL".equals(channel)) throw new BankServer.Refused("err.email.missing");
            if (email != null && !email.equals(c.email)) {
                st.emailConfirmed.put(c.id, false);
                st.confirmationsSent.computeIfAbsent(c.id, k -> new ArrayList<>()).add(email);
            }
            c.email = email;
            st.invoiceChannel.put(c.id, channel);
            return BankServer.ok();
        });
        s.on("POST", "/cust/{customerId}/email/resendConfirmation", r -> {
            Bank.Customer c = own(r);
            if (c.email == null) throw new BankServer.Refused("err.email.missing");
            if (st.emailConfirmed.getOrDefault(c.id, false)) throw new BankServer.Refused("err.email.alreadyConfirmed");
            st.confirmationsSent.computeIfAbsent(c.id, k -> new ArrayList<>()).add(c.email);
            return BankServer.ok();
        });
        s.on("GET", "/marketing/consents", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String type : CONSENT_TYPES) {
                Map<String, Object> given = consents(st, r.customer).get(type);
                list.add(given != null ? given : consent(type, false, "1"));
            }
            return BankServer.ok(Map.of("marketingConsents", list));
        });
        s.on("POST", "/marketing/consents/save", r -> {
            if (!r.json().has("marketingConsents") || !r.json().get("marketingConsents").isJsonArray())
                throw new BankServer.Refused("err.consents.missing");
            Map<String, Map<String, Object>> saved = new LinkedHashMap<>();
            for (var e : r.json().getAsJsonArray("marketingConsents")) {
                var o = e.getAsJsonObject();
                String type = o.has("consentType") ? o.get("consentType").getAsString() : null;
                if (!CONSENT_TYPES.contains(type)) throw new BankServer.Refused("err.consents.unknownType");
                boolean given = o.has("consentGiven") && !o.get("consentGiven").isJsonNull() && o.get("consentGiven").getAsBoolean();
                String version = o.has("consentVersion") && !o.get("consentVersion").isJsonNull() ? o.get("consentVersion").getAsString() : "1";
                saved.put(type, consent(type, given, version));
            }
            consents(st, r.customer).putAll(saved);
            return BankServer.ok();
        });

        // ChangePreferredLanguageRequestInterface and ExtendedProfileRequestInterface
        s.on("POST", "/profile/preferredLanguage", r -> {
            String language = r.str("preferredLanguage");
            if (language == null || !CoreEndpoints.languagesOf(r.customer.country).contains(language.toLowerCase(Locale.ROOT)))
                throw new BankServer.Refused("err.language.notSupported");
            r.customer.language = language.toLowerCase(Locale.ROOT);
            return BankServer.ok();
        });
        s.on("GET", "/profile/extended", r -> {
            Bank.Customer c = r.customer;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("customerId", c.id);
            d.put("email", c.email);
            d.put("givenName", c.firstName);
            d.put("name", (c.firstName + " " + c.lastName).trim());
            d.put("phone", c.phone);
            d.put("phones", List.of());
            d.put("aliases", List.of());
            d.put("preferredLanguage", c.language);
            return BankServer.ok(d);
        });

        // CurrencyExchangeRatesRequest: the ECB and Mastercard rates and the markup between them
        s.on("GET", "/accounts/{accountId}/exchangeRateMarkups", r -> {
            r.customer.account(r.params.get("accountId"));
            List<Map<String, Object>> currencies = new ArrayList<>();
            for (String[] rate : RATES) {
                BigDecimal ecb = new BigDecimal(rate[1]), mc = new BigDecimal(rate[2]);
                BigDecimal markup = mc.subtract(ecb).multiply(BigDecimal.valueOf(100)).divide(ecb, 2, RoundingMode.HALF_UP);
                currencies.add(Map.of("currency", rate[0], "ecbRate", rate[1], "mcRate", rate[2], "markup", markup.toPlainString() + " %"));
            }
            ZonedDateTime today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC);
            return BankServer.ok(Map.of("currencies", currencies, "ecbUpdateTime", today.withHour(15).format(SERVER_TIME),
                    "mcUpdateTime", today.format(SERVER_TIME)));
        });

        // StatementOfFeesRequestInterface: a PDF of the fees that the customer's accounts paid in the period
        s.on("GET", "/cust/{customerId}/feeStatement/generate", r -> {
            Bank.Customer c = own(r);
            LocalDate from, to;
            try {
                from = LocalDate.parse(r.query.get("fromDate"));
                to = LocalDate.parse(r.query.get("toDate"));
            } catch (DateTimeParseException | NullPointerException e) {
                throw new BankServer.Refused("err.statement.invalidPeriod");
            }
            if (from.isAfter(to)) throw new BankServer.Refused("err.statement.invalidPeriod");
            List<String> lines = new ArrayList<>(List.of("Statement of fees", (c.firstName + " " + c.lastName).trim(), from + " - " + to, ""));
            BigDecimal total = BigDecimal.ZERO;
            for (Bank.Account a : c.accounts) {
                for (Bank.Transaction t : a.transactions) {
                    LocalDate day = LocalDate.parse(t.date);
                    if (!isFee(t) || day.isBefore(from) || day.isAfter(to)) continue;
                    lines.add(t.date + "  " + t.description + "  " + AccountEndpoints.money(t.amount.negate()) + " " + a.currency);
                    total = total.add(t.amount.negate());
                }
            }
            lines.add("");
            lines.add("Total  " + AccountEndpoints.money(total) + " EUR");
            return BankServer.pdf(AccountEndpoints.pdf(lines));
        });
    }

    /** The overview in the LoyaltyCenterData shape, computed from the account's transactions since opting in. */
    static Map<String, Object> loyaltyOverview(BankServer s, Bank.Customer c) {
        Loyalty l = loyalty(s, c);
        int payments = 0;
        BigDecimal spent = BigDecimal.ZERO;
        for (Bank.Account a : c.accounts) {
            for (Bank.Transaction t : a.transactions) {
                if (!l.enabled || Long.parseLong(t.filingCode) <= l.sinceFilingCode || t.amount.signum() >= 0) continue;
                if (t.counterpartyIban != null) payments++;
                spent = spent.add(t.amount.negate());
            }
        }
        int stamps = payments / PAYMENTS_FOR_STAMP + spent.divideToIntegralValue(SPEND_FOR_STAMP).intValue();
        List<Map<String, Object>> events = List.of(
                event("PAYMENTS", "N", BigDecimal.ZERO, BigDecimal.ZERO, PAYMENTS_FOR_STAMP, payments % PAYMENTS_FOR_STAMP),
                event("MONEY_SPENT", "M", SPEND_FOR_STAMP, spent.remainder(SPEND_FOR_STAMP), null, null));
        List<Map<String, Object>> rewards = new ArrayList<>();
        LocalDate payday = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        for (int i = 0; i < stamps / STAMPS_FOR_REWARD; i++) {
            rewards.add(Map.of("pendingRewardId", c.id + "-" + (i + 1), "rewardType", "MONETARY", "rewardAmount", amount(REWARD),
                    "valueDate", Map.of("year", payday.getYear(), "month", payday.getMonth().name(), "monthValue", payday.getMonthValue(),
                            "dayOfMonth", payday.getDayOfMonth())));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("customerStamps", stamps);
        d.put("loyaltyEvents", events);
        d.put("numberOfGiftCards", 0);
        d.put("loyaltyGiftCardsUrl", s.url() + "loyalty/giftcards");
        d.put("loyaltyRulesUrl", s.url() + "loyalty/rules");
        d.put("stampsForReward", STAMPS_FOR_REWARD);
        d.put("enabled", l.enabled);
        d.put("isAdminBlocked", l.adminBlocked);
        d.put("pendingRewards", rewards);
        d.put("limits", List.of(Map.of("limitType", "MONTHLY", "limitAmount", amount(new BigDecimal("20.00")), "limitCount", 2),
                Map.of("limitType", "YEARLY", "limitAmount", amount(new BigDecimal("120.00")), "limitCount", 12)));
        return d;
    }

    static Map<String, Object> event(String code, String countType, BigDecimal target, BigDecimal current, Integer targetCount, Integer currentCount) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("eventCode", code);
        e.put("countType", countType);
        e.put("stamps", 1);
        e.put("targetAmount", amount(target));
        e.put("currentAmount", amount(current));
        e.put("targetCount", targetCount);
        e.put("currentCount", currentCount);
        return e;
    }

    static Map<String, Object> amount(BigDecimal v) { return Map.of("amount", v.floatValue(), "currency", "EUR"); }

    static Map<String, Object> offerJson(Offer o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("offerId", o.offerId);
        m.put("title", o.title);
        m.put("description", o.description);
        m.put("storeName", o.storeName);
        m.put("expiration", ZonedDateTime.now(ZoneOffset.UTC).plusDays(o.daysValid).format(SERVER_TIME));
        return m;
    }

    static boolean paidTo(Bank.Customer c, String store) {
        for (Bank.Account a : c.accounts)
            for (Bank.Transaction t : a.transactions) if (t.amount.signum() < 0 && store.equalsIgnoreCase(t.counterparty)) return true;
        return false;
    }

    /** The bank's own charges: card fees (CardEndpoints.charge) and service fees. */
    static boolean isFee(Bank.Transaction t) {
        return t.amount.signum() < 0 && t.counterpartyIban == null && ("Card".equals(t.counterparty) || "Service fee".equals(t.counterparty));
    }

    static Map<String, Map<String, Object>> consents(State st, Bank.Customer c) { return st.consents.computeIfAbsent(c.id, k -> new LinkedHashMap<>()); }

    static Map<String, Object> consent(String type, boolean given, String version) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("consentGiven", given);
        m.put("consentType", type);
        m.put("consentVersion", version);
        return m;
    }

    static boolean consentGiven(State st, Bank.Customer c, String type) {
        Map<String, Object> m = consents(st, c).get(type);
        return m != null && Boolean.TRUE.equals(m.get("consentGiven"));
    }

    static String address(Bank.Customer c) {
        Object a = c.profile.get("address");
        if (a instanceof Map) return String.join(", ", ((Map<?, ?>) a).values().stream().map(String::valueOf).toArray(String[]::new));
        return a == null ? null : String.valueOf(a);
    }

    /** The token's customer, who must be the one of the path. */
    static Bank.Customer own(BankServer.Request r) {
        if (!r.customer.id.equals(r.params.get("customerId"))) throw new BankServer.Refused(403, "err.forbidden", "not your data");
        return r.customer;
    }
}
