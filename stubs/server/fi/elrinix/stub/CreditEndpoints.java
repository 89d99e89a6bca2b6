/*
 * Stand-in for the bank's backend (not part of the app): the credit line and money planning endpoints.
 *
 * Credit (CreditServicesInterface): what the customer owes is computed from the account: the credit line draws
 * (transactions from "Credit line", such as the manual top-ups of the payments part) less the repayments (payments to
 * "Credit line"), plus a balance below zero. A monthly invoice is issued when something is owed; repayments pay the
 * invoices oldest first. The information, invoices, invoice and contract PDFs, the payment specification, the
 * repayment (held for the payments part's confirmation, which books it) and the bank-transfer details come from that.
 *
 * Money planning (tag/service, moneyplanning/service): system and custom tags, the tag of each transaction (set by
 * the customer, by a rule on its counterparty, else Transfers), budgets per tag and month, the total budget and the
 * expenses of a tag, all computed from the customer's transactions.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class CreditEndpoints {
    private CreditEndpoints() {}

    /** Counterparty of every credit line transaction: draws are money in from it, repayments money out to it. */
    public static final String CREDIT_LINE = "Credit line";
    static final BigDecimal ANNUAL_INTEREST = new BigDecimal("19.90"), APR = new BigDecimal("24.36");
    static final BigDecimal MANAGEMENT_FEE = new BigDecimal("2.50"), WITHDRAWAL_FEE = new BigDecimal("1.50");
    static final BigDecimal MIN_PAYMENT = new BigDecimal("20.00"), REMINDER_FEE = new BigDecimal("5.00");
    /** Late interest per day on what is overdue, in percent. */
    static final BigDecimal LATE_INTEREST_DAILY = new BigDecimal("0.05");
    static final int PAYMENT_DAYS = 14, MAX_CUSTOM_TAGS = 10;
    static final String[][] SYSTEM_TAGS = {{"Transfers", "#4A90D9"}, {"Transport", "#7B61FF"}, {"Shopping", "#E91E63"},
            {"Groceries", "#43A047"}, {"Cash", "#8D6E63"}, {"Bills", "#FF9800"}, {"Other", "#9E9E9E"},
            {"Entertainment", "#00ACC1"}, {"DiningOut", "#F4511E"}};
    static final List<String> BUDGET_TYPES = List.of("AUTO", "CUSTOM", "INACTIVE");

    public static final class Invoice {
        public String id, number;
        public LocalDate issueDate, dueDate;
        public BigDecimal amount;
    }

    public static final class Tag {
        public final long id;
        public String title;
        public Tag(long id, String title) { this.id = id; this.title = title; }
    }

    /** How transactions of an account are tagged: by the customer (filing code to tag) and by rules. */
    public static final class Tagging {
        public final Map<String, Long> tags = new HashMap<>();
        /** Counterparty to tag, for transactions whose filing code is above the rule's mark. */
        final Map<String, long[]> rules = new HashMap<>();
    }

    /** What these endpoints keep beside Bank, by account id or customer id. */
    public static final class State {
        public final Map<String, List<Invoice>> invoices = new HashMap<>();
        /** Repayments waiting for the payments part's confirmation: payment id to account id. */
        public final Map<String, String> repayments = new HashMap<>();
        public final Map<String, List<Tag>> customTags = new HashMap<>();
        /** Tag budgets by customer: tag id to the limit set from each month on (0: no budget). */
        public final Map<String, Map<Long, TreeMap<YearMonth, BigDecimal>>> budgets = new HashMap<>();
        /** Total budget by customer: from each month on, its type and (CUSTOM) amount. */
        public final Map<String, TreeMap<YearMonth, String[]>> totalBudgets = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Bank.Account, Tagging> TAGGING = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(BankServer s) { return STATES.computeIfAbsent(s, k -> new State()); }

    public static Tagging tagging(Bank.Account a) { return TAGGING.computeIfAbsent(a, k -> new Tagging()); }

    public static void register(BankServer s) {
        State st = state(s);

        // ---- credit line ----
        s.on("GET", "/accounts/{accountId}/creditline/info", r -> {
            Bank.Account a = creditAccount(r);
            BigDecimal owed = owed(a);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("accountManagementFeeAmount", money(MANAGEMENT_FEE));
            d.put("outstandingAmount", money(owed));
            d.put("annualPercentageRate", APR.toPlainString());
            d.put("additionalWithdraws", WITHDRAWAL_FEE.toPlainString());
            d.put("annualInterestRate", ANNUAL_INTEREST.toPlainString());
            d.put("ccy", a.currency);
            d.put("currency", a.currency);
            d.put("minimumMonthlyPayment", money(minimumPayment(owed)));
            return BankServer.ok(d);
        });
        s.on("GET", "/accounts/{accountId}/creditline/invoices", r -> BankServer.ok(invoicesData(st, creditAccount(r))));
        s.on("GET", "/accounts/{accountId}/creditline/invoice/{invoiceId}/pdf", r -> {
            Bank.Account a = creditAccount(r);
            Invoice inv = null;
            for (Invoice i : invoices(st, a)) if (i.id.equals(r.params.get("invoiceId"))) inv = i;
            if (inv == null) throw new BankServer.Refused(404, "err.invoice.notFound", "no invoice " + r.params.get("invoiceId"));
            Map<String, Object> paid = allocation(st, a).get(inv);
            return BankServer.pdf(AccountEndpoints.pdf(List.of("Invoice " + inv.number, "",
                    "Customer: " + (r.customer.firstName + " " + r.customer.lastName).trim(), "Account: " + a.iban,
                    "Issued: " + inv.issueDate, "Due date: " + inv.dueDate, "Amount: " + money(inv.amount) + " " + a.currency,
                    "Paid: " + money((BigDecimal) paid.get("paid")) + " " + a.currency,
                    "Pay to: " + creditIban(a) + ", reference " + reference(a))));
        });
        s.on("GET", "/accounts/{accountId}/creditline/contract/pdf", r -> {
            Bank.Account a = creditAccount(r);
            return BankServer.pdf(AccountEndpoints.pdf(List.of("Credit line contract", "",
                    "Borrower: " + (r.customer.firstName + " " + r.customer.lastName).trim(), "Account: " + a.iban,
                    "Credit limit: " + money(a.creditLimit) + " " + a.currency, "Annual interest rate: " + ANNUAL_INTEREST + " %",
                    "Annual percentage rate: " + APR + " %", "Account management fee: " + money(MANAGEMENT_FEE) + " " + a.currency + " a month",
                    "Minimum monthly payment: 5 % of the balance, at least " + money(MIN_PAYMENT) + " " + a.currency,
                    "Payment time: " + PAYMENT_DAYS + " days from the invoice")));
        });
        s.on("GET", "/accounts/{accountId}/creditline/bank", r -> {
            Bank.Account a = creditAccount(r);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("referenceNumber", reference(a));
            d.put("recipient", "Elrinix Bank " + CREDIT_LINE);
            d.put("ibans", List.of(Map.of("name", "Elrinix Bank", "number", creditIban(a))));
            return BankServer.ok(d);
        });
        s.on("GET", "/accounts/{accountId}/creditline/invoicePayment/specification", r -> {
            Bank.Account a = creditAccount(r);
            Map<String, Object> inv = invoicesData(st, a);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("amount", money(BigDecimal.valueOf((Double) inv.get("payableAmount"))));
            d.put("maxPayableAmount", money(maxPayable(st, a)));
            d.put("currency", a.currency);
            return BankServer.ok(d);
        });
        // The repayment is held as a payment to the credit line; the payments part's confirm endpoint books it
        s.on("POST", "/accounts/{accountId}/creditline/invoicePayment/validate", r -> {
            Bank.Account a = creditAccount(r);
            BigDecimal amount = amount(r.str("amount"));
            if (r.str("currency") != null && !a.currency.equalsIgnoreCase(r.str("currency")))
                throw new BankServer.Refused("err.currency.notSupported");
            if (amount.compareTo(maxPayable(st, a)) > 0) throw new BankServer.Refused("err.invoicePayment.amountTooLarge");
            if (amount.compareTo(a.balance) > 0) throw new BankServer.Refused("err.insufficientFunds");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("paymentId", s.bank.newId());
            p.put("amount", money(amount));
            p.put("currency", a.currency);
            p.put("cptyName", CREDIT_LINE);
            p.put("cptyIban", creditIban(a));
            p.put("details", "Credit repayment");
            p.put("referenceNumber", reference(a));
            p.put("valueDate", LocalDate.now().toString());
            p.put("status", "INS");
            p.put("direction", "O");
            p.put("paymentType", "A2A");
            p.put("ourAccountId", a.id);
            p.put("ourName", (r.customer.firstName + " " + r.customer.lastName).trim());
            p.put("cancelable", true);
            holdForConfirmation(s, r.customer, p);
            st.repayments.put((String) p.get("paymentId"), a.id);
            return BankServer.ok(p);
        });

        // ---- tags ----
        s.on("GET", "/tagging/{customerId}/list", r -> {
            Bank.Customer c = own(r);
            List<Map<String, Object>> system = new ArrayList<>(), custom = new ArrayList<>();
            for (int i = 0; i < SYSTEM_TAGS.length; i++) system.add(tagJson(i + 1, SYSTEM_TAGS[i][0], SYSTEM_TAGS[i][0], SYSTEM_TAGS[i][1]));
            for (Tag t : customTags(st, c)) custom.add(tagJson(t.id, t.title, t.title, "#6B3FA0"));
            return BankServer.ok(Map.of("systemTags", system, "customTags", custom));
        });
        s.on("POST", "/tagging/{customerId}/add", r -> {
            Bank.Customer c = own(r);
            String title = title(r);
            List<Tag> tags = customTags(st, c);
            if (tags.size() >= MAX_CUSTOM_TAGS) throw new BankServer.Refused("err.tagging.tooManyCustomTags");
            tags.add(new Tag(100 + Long.parseLong(s.bank.newId()), title));
            return BankServer.ok();
        });
        s.on("POST", "/tagging/{customerId}/rename", r -> {
            Bank.Customer c = own(r);
            long id = r.json().has("tagId") ? r.json().get("tagId").getAsLong() : 0;
            for (Tag t : customTags(st, c))
                if (t.id == id) {
                    t.title = title(r);
                    return BankServer.ok();
                }
            throw new BankServer.Refused(404, "err.tag.notFound", "no custom tag " + id);
        });
        s.on("POST", "/tagging/{customerId}/tag", r -> {
            Bank.Customer c = own(r);
            long tagId = existingTag(st, c, r);
            String ref = r.str("sourceRef") != null ? r.str("sourceRef") : r.str("taggedTransactionId");
            Object[] at = find(c, ref);
            tagging((Bank.Account) at[0]).tags.put(((Bank.Transaction) at[1]).filingCode, tagId);
            return BankServer.ok();
        });
        s.on("POST", "/tagging/{customerId}/rule", r -> {
            Bank.Customer c = own(r);
            long tagId = existingTag(st, c, r);
            String ref = r.str("filingCode") != null ? r.str("filingCode") : r.str("reservationId");
            Bank.Transaction t = (Bank.Transaction) find(c, ref)[1];
            if (t.counterparty == null || t.counterparty.isEmpty()) throw new BankServer.Refused("err.tagging.ruleNotPossible");
            boolean past = r.json().has("tagPastPayments") && r.json().get("tagPastPayments").getAsBoolean();
            boolean future = r.json().has("tagFuturePayments") && r.json().get("tagFuturePayments").getAsBoolean();
            if (!past && !future) throw new BankServer.Refused("err.tagging.ruleNotPossible");
            for (Bank.Account a : c.accounts) {
                if (past) for (Bank.Transaction x : a.transactions)
                    if (t.counterparty.equals(x.counterparty)) tagging(a).tags.put(x.filingCode, tagId);
                if (future) tagging(a).rules.put(t.counterparty, new long[] {tagId, Long.parseLong(s.bank.newId())});
            }
            return BankServer.ok();
        });
        s.on("GET", "/tagging/{customerId}/expenses/{tagId}", r -> {
            Bank.Customer c = own(r);
            long tagId = Long.parseLong(r.params.get("tagId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Bank.Account, Bank.Transaction> e : AccountEndpoints.allTransactions(c)) {
                Bank.Transaction t = e.getValue();
                if (t.amount.signum() >= 0 || tagId(e.getKey(), t) != tagId) continue;
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("taggedTransactionId", Long.parseLong(t.filingCode));
                x.put("cptyName", t.counterparty);
                x.put("currency", e.getKey().currency);
                x.put("details", t.description);
                x.put("isFee", false);
                x.put("originalSource", "PAYMENT");
                x.put("originalSourceId", t.filingCode);
                x.put("source", "ACCOUNT_TRANS");
                x.put("sourceId", t.filingCode);
                x.put("transactionTime", t.date + "T12:00:00Z");
                x.put("amount", money(t.amount.negate()));
                out.add(x);
            }
            return BankServer.ok(out);
        });

        // ---- budgets ----
        s.on("GET", "/budgets/{customerId}/details", r -> {
            Bank.Customer c = own(r);
            YearMonth month = YearMonth.from(AccountEndpoints.date(r.query.getOrDefault("period", LocalDate.now().toString())));
            return BankServer.ok(budgetDetails(st, c, month));
        });
        s.on("GET", "/budgets/{customerId}/active", r -> {
            Bank.Customer c = own(r);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> budgets = (List<Map<String, Object>>) budgetDetails(st, c, YearMonth.now()).get("budgets");
            return BankServer.ok(budgets);
        });
        s.on("POST", "/budgets/{customerId}/edit", r -> {
            Bank.Customer c = own(r);
            String type = r.str("totalBudgetType");
            if (r.str("tagId") != null) {
                long tagId = existingTag(st, c, r);
                BigDecimal limit = r.str("amount") == null || r.str("amount").isEmpty() ? BigDecimal.ZERO : amountOrZero(r.str("amount"));
                st.budgets.computeIfAbsent(c.id, k -> new HashMap<>()).computeIfAbsent(tagId, k -> new TreeMap<>()).put(YearMonth.now(), limit);
            } else {
                if (type == null || !BUDGET_TYPES.contains(type)) throw new BankServer.Refused("err.budget.invalidType");
                BigDecimal amount = "CUSTOM".equals(type) ? amount(r.str("amount")) : BigDecimal.ZERO;
                st.totalBudgets.computeIfAbsent(c.id, k -> new TreeMap<>()).put(YearMonth.now(), new String[] {type, money(amount)});
            }
            return BankServer.ok();
        });
    }

    // ---- credit ---------------------------------------------------------------------------------------------

    static Bank.Account creditAccount(BankServer.Request r) {
        Bank.Account a = r.customer.account(r.params.get("accountId"));
        if (a.creditLimit.signum() <= 0) throw new BankServer.Refused(404, "err.creditLine.notFound", "no credit line");
        return a;
    }

    /** What the customer owes on the account: draws less repayments, plus a balance below zero. */
    public static BigDecimal owed(Bank.Account a) {
        BigDecimal drawn = BigDecimal.ZERO;
        for (Bank.Transaction t : a.transactions) if (CREDIT_LINE.equals(t.counterparty)) drawn = drawn.add(t.amount);
        return drawn.max(BigDecimal.ZERO).add(a.balance.negate().max(BigDecimal.ZERO));
    }

    /** 5 % of what is owed, at least MIN_PAYMENT, at most all of it. */
    static BigDecimal minimumPayment(BigDecimal owed) {
        return owed.multiply(new BigDecimal("0.05")).max(MIN_PAYMENT).min(owed).setScale(2, RoundingMode.HALF_UP);
    }

    /** The account's invoices, oldest first; this month's is issued on first sight when something is owed. */
    static List<Invoice> invoices(State st, Bank.Account a) {
        List<Invoice> list = st.invoices.computeIfAbsent(a.id, k -> new ArrayList<>());
        LocalDate today = LocalDate.now();
        boolean issued = false;
        for (Invoice i : list) issued |= YearMonth.from(i.issueDate).equals(YearMonth.from(today));
        BigDecimal owed = owed(a), unpaid = BigDecimal.ZERO;
        for (Map<String, Object> p : allocation(st, a).values()) unpaid = unpaid.add((BigDecimal) p.get("left"));
        if (!issued && owed.compareTo(unpaid) > 0) issueInvoice(st, a, today);
        return list;
    }

    /** Issues an invoice on the date for the minimum payment, a month's interest and the fee. */
    public static Invoice issueInvoice(State st, Bank.Account a, LocalDate date) {
        List<Invoice> list = st.invoices.computeIfAbsent(a.id, k -> new ArrayList<>());
        BigDecimal owed = owed(a);
        Invoice i = new Invoice();
        i.id = a.id + "-" + (list.size() + 1);
        i.number = String.format("INV-%s-%03d", a.id, list.size() + 1);
        i.issueDate = date;
        i.dueDate = date.plusDays(PAYMENT_DAYS);
        BigDecimal interest = owed.multiply(ANNUAL_INTEREST).divide(new BigDecimal("1200"), 2, RoundingMode.HALF_UP);
        i.amount = minimumPayment(owed).add(interest).add(MANAGEMENT_FEE);
        list.add(i);
        list.sort((x, y) -> x.issueDate.compareTo(y.issueDate));
        return i;
    }

    /** Repayments (oldest first) paying the invoices oldest first: each invoice's paid part, what is left, when paid. */
    static Map<Invoice, Map<String, Object>> allocation(State st, Bank.Account a) {
        List<Bank.Transaction> repayments = new ArrayList<>();
        for (Bank.Transaction t : a.transactions) if (CREDIT_LINE.equals(t.counterparty) && t.amount.signum() < 0) repayments.add(0, t);
        Map<Invoice, Map<String, Object>> out = new LinkedHashMap<>();
        int next = 0;
        BigDecimal spare = BigDecimal.ZERO;
        // the date of the repayment whose money is being spent: what it leaves over pays the next invoices that day
        String paidDate = null;
        for (Invoice i : st.invoices.getOrDefault(a.id, List.of())) {
            BigDecimal paid = BigDecimal.ZERO;
            while (paid.compareTo(i.amount) < 0) {
                if (spare.signum() == 0) {
                    if (next >= repayments.size()) break;
                    spare = repayments.get(next).amount.negate();
                    paidDate = repayments.get(next++).date;
                }
                BigDecimal take = spare.min(i.amount.subtract(paid));
                paid = paid.add(take);
                spare = spare.subtract(take);
            }
            Map<String, Object> m = new HashMap<>();
            m.put("paid", paid);
            m.put("left", i.amount.subtract(paid));
            m.put("paidDate", paid.compareTo(i.amount) >= 0 ? paidDate : null);
            out.put(i, m);
        }
        return out;
    }

    /** GetCreditInvoicesResponse.Data: pending, overdue and paid invoices and what is to pay now. */
    static Map<String, Object> invoicesData(State st, Bank.Account a) {
        LocalDate today = LocalDate.now();
        List<Invoice> list = invoices(st, a);
        Map<Invoice, Map<String, Object>> alloc = allocation(st, a);
        List<Map<String, Object>> pending = new ArrayList<>(), overdue = new ArrayList<>(), paid = new ArrayList<>();
        BigDecimal pendingAmount = BigDecimal.ZERO, overdueAmount = BigDecimal.ZERO, lateInterest = BigDecimal.ZERO;
        long maxLate = 0;
        for (Invoice i : list) {
            Map<String, Object> m = alloc.get(i);
            BigDecimal left = (BigDecimal) m.get("left");
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("ccy", a.currency);
            x.put("dueDate", i.dueDate.toString());
            x.put("id", i.id);
            x.put("invoiceNumber", i.number);
            if (left.signum() == 0) {
                LocalDate paidOn = LocalDate.parse((String) m.get("paidDate"));
                x.put("amount", i.amount.doubleValue());
                x.put("paidDate", paidOn.toString());
                x.put("overDueDays", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(i.dueDate, paidOn))));
                paid.add(0, x);
                continue;
            }
            x.put("amount", left.doubleValue());
            long days = ChronoUnit.DAYS.between(today, i.dueDate);
            if (days >= 0) {
                x.put("dueDays", String.valueOf(days));
                pending.add(x);
                pendingAmount = pendingAmount.add(left);
            } else {
                x.put("overDueDays", String.valueOf(-days));
                overdue.add(x);
                overdueAmount = overdueAmount.add(left);
                lateInterest = lateInterest.add(left.multiply(LATE_INTEREST_DAILY).multiply(BigDecimal.valueOf(-days)).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP));
                maxLate = Math.max(maxLate, -days);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ccy", a.currency);
        d.put("lateInterestFee", lateInterest.doubleValue());
        d.put("numUnpaidInvoices", String.valueOf(pending.size() + overdue.size()));
        d.put("payableAmount", pendingAmount.add(overdueAmount).add(lateInterest).doubleValue());
        if (!pending.isEmpty()) {
            d.put("pendingDueDate", pending.get(0).get("dueDate"));
            d.put("pendingDueDays", pending.get(0).get("dueDays"));
        }
        d.put("pendingInvoices", pending);
        d.put("pendingAmount", pendingAmount.doubleValue());
        if (!overdue.isEmpty()) d.put("overDueDays", String.valueOf(maxLate));
        d.put("overDueAmount", overdueAmount.doubleValue());
        d.put("overDueInvoices", overdue);
        d.put("paidInvoices", paid);
        d.put("reminderFee", money(overdue.isEmpty() ? BigDecimal.ZERO : REMINDER_FEE));
        d.put("nextInvoiceArrivalDate", YearMonth.from(today).plusMonths(1).atDay(1).toString());
        return d;
    }

    /** At most what is owed plus the late interest, or the unpaid invoices if they are more (interest and fees). */
    static BigDecimal maxPayable(State st, Bank.Account a) {
        Map<String, Object> d = invoicesData(st, a);
        BigDecimal late = BigDecimal.valueOf((Double) d.get("lateInterestFee"));
        return owed(a).add(late).max(BigDecimal.valueOf((Double) d.get("payableAmount"))).setScale(2, RoundingMode.HALF_UP);
    }

    /** The credit line's own IBAN for the account (bank transfers of repayments go there). */
    static String creditIban(Bank.Account a) {
        String bban = "79" + String.format("%012d", Long.parseLong(a.id));
        return "FI" + Bank.ibanCheckDigits("FI", bban) + bban;
    }

    /** Finnish reference number of the account's credit line: "1" + account id and its 7-3-1 check digit. */
    static String reference(Bank.Account a) {
        String base = "1" + a.id;
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < base.length(); i++) sum += (base.charAt(base.length() - 1 - i) - '0') * weights[i % 3];
        return base + (10 - sum % 10) % 10;
    }

    /** Hands the payment to the payments part, whose confirm endpoint books it (the recipient is outside the bank). */
    static void holdForConfirmation(BankServer s, Bank.Customer c, Map<String, Object> payment) {
        PaymentEndpoints.Payment p = BankServer.GSON.fromJson(BankServer.GSON.toJson(payment), PaymentEndpoints.Payment.class);
        p.customerId = c.id;
        PaymentEndpoints.state(s).payments.put(p.paymentId, p);
    }

    /** The statement row kind: a credit line draw is a manual top-up, a repayment an invoice payment. */
    static String viewType(Bank.Transaction t) {
        boolean in = t.amount.signum() > 0;
        if (CREDIT_LINE.equals(t.counterparty)) return in ? "CREDIT_TOPUP_MANUAL" : "INVOICE_PAYMENT";
        return in ? "INCOMING_PAYMENT" : "OUTGOING_PAYMENT";
    }

    // ---- tags and budgets -----------------------------------------------------------------------------------

    /** The transaction's tag: the customer's, else a rule's on its counterparty, else Transfers (1). */
    public static long tagId(Bank.Account a, Bank.Transaction t) {
        Tagging g = tagging(a);
        Long tag = g.tags.get(t.filingCode);
        if (tag != null) return tag;
        long[] rule = t.counterparty == null ? null : g.rules.get(t.counterparty);
        return rule != null && Long.parseLong(t.filingCode) > rule[1] ? rule[0] : 1;
    }

    static Bank.Customer own(BankServer.Request r) {
        if (!r.customer.id.equals(r.params.get("customerId"))) throw new BankServer.Refused(403, "err.customer.mismatch", "not your data");
        return r.customer;
    }

    static List<Tag> customTags(State st, Bank.Customer c) { return st.customTags.computeIfAbsent(c.id, k -> new ArrayList<>()); }

    static long existingTag(State st, Bank.Customer c, BankServer.Request r) {
        long id = r.json().has("tagId") && !r.json().get("tagId").isJsonNull() ? r.json().get("tagId").getAsLong() : 0;
        if (id >= 1 && id <= SYSTEM_TAGS.length) return id;
        for (Tag t : customTags(st, c)) if (t.id == id) return id;
        throw new BankServer.Refused(404, "err.tag.notFound", "no tag " + id);
    }

    static Map<String, Object> tagJson(long id, String name, String title, String color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tagId", id);
        m.put("name", name);
        m.put("title", title);
        m.put("color", color);
        return m;
    }

    static String title(BankServer.Request r) {
        String title = r.str("title");
        if (title == null || title.trim().isEmpty()) throw new BankServer.Refused("err.tagging.titleMissing");
        return title.trim();
    }

    /** The customer's account and transaction of the filing code. */
    static Object[] find(Bank.Customer c, String filingCode) {
        for (Bank.Account a : c.accounts) for (Bank.Transaction t : a.transactions)
            if (t.filingCode.equals(filingCode)) return new Object[] {a, t};
        throw new BankServer.Refused(404, "err.transaction.notFound", "no transaction " + filingCode);
    }

    /** BudgetList of the month: each tag's limit (as set for that month) and what went out under it. */
    static Map<String, Object> budgetDetails(State st, Bank.Customer c, YearMonth month) {
        String currency = c.accounts.isEmpty() ? "EUR" : c.accounts.get(0).currency;
        Map<Long, BigDecimal> usage = new HashMap<>();
        for (Map.Entry<Bank.Account, Bank.Transaction> e : AccountEndpoints.allTransactions(c)) {
            Bank.Transaction t = e.getValue();
            if (t.amount.signum() < 0 && YearMonth.from(LocalDate.parse(t.date)).equals(month))
                usage.merge(tagId(e.getKey(), t), t.amount.negate(), BigDecimal::add);
        }
        Map<Long, String> titles = new LinkedHashMap<>();
        for (int i = 0; i < SYSTEM_TAGS.length; i++) titles.put((long) i + 1, SYSTEM_TAGS[i][0]);
        for (Tag t : customTags(st, c)) titles.put(t.id, t.title);
        List<Map<String, Object>> budgets = new ArrayList<>(), unbudgeted = new ArrayList<>();
        BigDecimal limits = BigDecimal.ZERO, used = BigDecimal.ZERO, untagged = BigDecimal.ZERO;
        for (Map.Entry<Long, BigDecimal> u : usage.entrySet()) if (!titles.containsKey(u.getKey())) untagged = untagged.add(u.getValue());
        for (Map.Entry<Long, String> tag : titles.entrySet()) {
            TreeMap<YearMonth, BigDecimal> set = st.budgets.getOrDefault(c.id, Map.of()).get(tag.getKey());
            Map.Entry<YearMonth, BigDecimal> limit = set == null ? null : set.floorEntry(month);
            BigDecimal spent = usage.getOrDefault(tag.getKey(), BigDecimal.ZERO);
            used = used.add(spent);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("budgetId", tag.getKey());
            b.put("tagId", tag.getKey());
            b.put("title", tag.getValue());
            b.put("usage", money(spent));
            b.put("currency", currency);
            if (limit != null && limit.getValue().signum() > 0) {
                b.put("limit", money(limit.getValue()));
                b.put("startDate", limit.getKey().atDay(1).toString());
                limits = limits.add(limit.getValue());
                budgets.add(b);
            } else {
                unbudgeted.add(b);
            }
        }
        Map.Entry<YearMonth, String[]> total = st.totalBudgets.getOrDefault(c.id, new TreeMap<>()).floorEntry(month);
        String type = total == null ? "AUTO" : total.getValue()[0];
        Map<String, Object> totalBudget = new LinkedHashMap<>();
        totalBudget.put("budgetId", 0);
        totalBudget.put("currency", currency);
        totalBudget.put("usage", money(used));
        if (!"INACTIVE".equals(type)) totalBudget.put("limit", "CUSTOM".equals(type) ? total.getValue()[1] : money(limits));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalBudget", totalBudget);
        d.put("totalBudgetType", type);
        d.put("budgets", budgets);
        d.put("unbudgetedCategories", unbudgeted);
        d.put("untaggedAmount", untagged);
        return d;
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    /** A positive amount as the app sends it ("12.5" or "12,5"). */
    static BigDecimal amount(String text) {
        BigDecimal v = amountOrZero(text);
        if (v.signum() <= 0) throw new BankServer.Refused("err.amount.invalid");
        return v;
    }

    static BigDecimal amountOrZero(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim().replace(',', '.'));
            if (v.signum() < 0) throw new NumberFormatException();
            return v.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new BankServer.Refused("err.amount.invalid");
        }
    }

    static String money(BigDecimal v) { return AccountEndpoints.money(v); }
}
