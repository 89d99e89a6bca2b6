/*
 * Stand-in for the bank's backend (not part of the app): the endpoints of the main screen, the statement and the
 * notifications. Account overview and balance, the balance history (statement) with its period, paging and search
 * filters, one transaction's details, the statement and receipt PDFs (small real PDF files written from the state),
 * the notifications and their unread count, the dashboard banners and closing one, the main-page-opened event and
 * done pending actions. All of them read Bank's accounts and transactions (payments add to them); what they keep
 * beside Bank is in State, by customer id.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class AccountEndpoints {
    private AccountEndpoints() {}

    /** What these endpoints keep beside Bank, by customer id. */
    public static final class State {
        /** Banners offered to the customer besides the ones that the account state gives (Banner's JSON shape). */
        public final Map<String, List<Map<String, Object>>> banners = new HashMap<>();
        /** Ids of the banners that the customer closed. */
        public final Map<String, Set<Long>> closedBanners = new HashMap<>();
        /** Notices besides the transactions' (Notification shape), such as failed card payments, by customer id. */
        public final Map<String, List<Map<String, Object>>> notices = new HashMap<>();
        /** Ids of the notifications (a transaction's is its filing code) that the customer has read. */
        public final Map<String, Set<String>> seenNotifications = new HashMap<>();
        /** How often the customer opened the main page. */
        public final Map<String, Integer> mainPageOpened = new HashMap<>();
    }

    /** Id of the banner that a balance below zero gives. */
    public static final long BANNER_NEGATIVE_BALANCE = 1;

    private static final Map<BankServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(BankServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(BankServer s) {
        State st = state(s);

        // MainRequestsInterface.getAccountOverviewRequest and AccountOverviewRequestsInterface: the Balance
        s.on("GET", "/v2/accounts/{accountId}/overview/{currency}", r -> BankServer.ok(balance(r)));
        s.on("GET", "/accounts/{accountId}/overview/{currency}", r -> BankServer.ok(balance(r)));
        // AccountBalancesRequestInterface
        s.on("GET", "/accounts/{accountId}/balance/{currency}", r -> BankServer.ok(balance(r)));

        // AccountBalanceHistoryRequestInterface: booked transactions (newest first) and reservations
        s.on("GET", "/v2/accounts/{accountId}/history", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            checkCurrency(a, r.query.get("currency"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Bank.Transaction t : filter(a, r.query)) rows.add(history(a, t));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("transactions", rows);
            data.put("reservations", new ArrayList<>());
            return BankServer.ok(data);
        });

        // AccountBalanceHistoryDetailsByFilingCodeRequestInterface
        s.on("GET", "/accounts/{accountId}/transaction/{filingCode}", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            return BankServer.ok(history(a, transaction(a, r.params.get("filingCode"))));
        });

        // PaymentStatementInPdfRequestInterface: the receipt of one transaction
        s.on("GET", "/accounts/{accountId}/transaction/{filingCode}/pdf", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            Bank.Transaction t = transaction(a, r.params.get("filingCode"));
            List<String> lines = new ArrayList<>();
            lines.add("Receipt");
            lines.add("");
            lines.add("Account: " + a.iban);
            lines.add("Date: " + t.date);
            lines.add((t.amount.signum() < 0 ? "Beneficiary: " : "Payer: ") + nz(t.counterparty));
            lines.add("IBAN: " + nz(t.counterpartyIban));
            lines.add("Amount: " + money(t.amount) + " " + a.currency);
            lines.add("Description: " + nz(t.description));
            lines.add("Reference: " + nz(t.reference));
            lines.add("Filing code: " + t.filingCode);
            return BankServer.pdf(pdf(lines));
        });

        // AccountStatementsInPdfFormatRequestInterface: the statement of a period
        s.on("GET", "/accounts/{accountId}/statement/pdf", r -> {
            Bank.Account a = r.customer.account(r.params.get("accountId"));
            List<Bank.Transaction> rows = filter(a, r.query);
            List<String> lines = new ArrayList<>();
            lines.add("Account statement");
            lines.add("");
            lines.add("Account holder: " + (r.customer.firstName + " " + r.customer.lastName).trim());
            lines.add("Account: " + a.iban + " (" + a.currency + ")");
            lines.add("Period: " + nz(r.query.get("fromDate")) + " - " + nz(r.query.get("toDate")));
            lines.add("");
            for (Bank.Transaction t : rows)
                lines.add(t.date + "  " + nz(t.counterparty) + "  " + nz(t.description) + "  " + money(t.amount) + " " + a.currency);
            lines.add("");
            lines.add("Transactions: " + rows.size());
            lines.add("Balance now: " + money(a.balance) + " " + a.currency);
            return BankServer.pdf(pdf(lines));
        });

        // NotificationsListRequestInterface: the customer's notifications (notifications()), newest first; what is listed is read
        s.on("GET", "/notifications", r -> {
            Set<String> seen = st.seenNotifications.computeIfAbsent(r.customer.id, k -> new HashSet<>());
            String after = r.query.get("startAfterId");
            int rows = rows(r.query.get("numberOfRows"));
            boolean skipping = after != null && !after.isEmpty();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : notifications(st, r.customer)) {
                String id = String.valueOf(n.get("notificationId"));
                if (skipping) {
                    skipping = !id.equals(after);
                    continue;
                }
                if (list.size() >= rows) break;
                n.put("detailsSeen", seen.contains(id));
                list.add(n);
                seen.add(id);
            }
            return BankServer.ok(list);
        });

        // NotificationsCountRequestInterface: how many notifications are unread
        s.on("GET", "/notifications/count", r -> {
            Set<String> seen = st.seenNotifications.getOrDefault(r.customer.id, Set.of());
            int unread = 0;
            for (Map<String, Object> n : notifications(st, r.customer))
                if (!seen.contains(String.valueOf(n.get("notificationId")))) unread++;
            return BankServer.ok(Map.of("newNotificationsCount", String.valueOf(unread)));
        });

        // BannerRequestsInterface: the banners of the state that the customer has not closed
        s.on("GET", "/banners", r -> BankServer.ok(banners(st, r.customer)));
        s.on("POST", "/banners/{bannerId}/close", r -> {
            long id;
            try {
                id = Long.parseLong(r.params.get("bannerId"));
            } catch (NumberFormatException e) {
                throw new BankServer.Refused(404, "err.banner.notFound", "no banner " + r.params.get("bannerId"));
            }
            Map<String, Object> banner = null;
            for (Map<String, Object> b : banners(st, r.customer)) if (((Number) b.get("bannerId")).longValue() == id) banner = b;
            if (banner == null) throw new BankServer.Refused(404, "err.banner.notFound", "no banner " + id);
            if (!Boolean.TRUE.equals(banner.get("canBeClosed"))) throw new BankServer.Refused("err.banner.cannotBeClosed");
            st.closedBanners.computeIfAbsent(r.customer.id, k -> new HashSet<>()).add(id);
            return BankServer.ok(new LinkedHashMap<>());
        });

        // MainRequestsInterface.postNotifyViewOpenedRequest
        s.on("POST", "/event/mainPageOpened", r -> {
            st.mainPageOpened.merge(r.customer.id, 1, Integer::sum);
            return BankServer.ok();
        });

        // MainRequestsInterface.postPendingActionDone: the action leaves the profile's pendingActions
        s.on("POST", "/pendingAction/done", r -> {
            String type = r.str("actionType");
            Object pending = r.customer.profile.get("pendingActions");
            if (type == null || !(pending instanceof List) || !((List<?>) pending).remove(type))
                throw new BankServer.Refused(404, "err.pendingAction.notFound", "no pending action " + type);
            return BankServer.ok();
        });
    }

    /** The account's Balance; the path's currency must be the account's. */
    static Map<String, Object> balance(BankServer.Request r) {
        Bank.Account a = r.customer.account(r.params.get("accountId"));
        checkCurrency(a, r.params.get("currency"));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("accountStatus", r.customer.blocked ? "B" : "A");
        b.put("balance", money(a.balance));
        b.put("available", money(a.balance.add(a.creditLimit)));
        b.put("currency", a.currency);
        b.put("limit", money(a.creditLimit));
        b.put("reserved", money(BigDecimal.ZERO));
        b.put("reservations", new ArrayList<>());
        b.put("totalFunds", money(a.balance));
        if (a.creditLimit.signum() > 0) {
            b.put("creditLineAmount", money(a.creditLimit));
            BigDecimal used = CreditEndpoints.owed(a);
            b.put("usedCreditAmount", money(used));
            b.put("availableCreditAmount", money(a.creditLimit.subtract(used)));
        }
        return b;
    }

    static void checkCurrency(Bank.Account a, String currency) {
        if (currency != null && !currency.isEmpty() && !currency.equalsIgnoreCase(a.currency))
            throw new BankServer.Refused("err.currency.notSupported");
    }

    /**
     * The account's transactions, newest first, that fall in fromDate..toDate (both inclusive, yyyy-MM-dd) and
     * whose counterparty, IBAN, description, reference or amount holds searchString; then the rows after
     * startAfterId, at most numberOfRows of them.
     */
    static List<Bank.Transaction> filter(Bank.Account a, Map<String, String> q) {
        LocalDate from = date(q.get("fromDate")), to = date(q.get("toDate"));
        if (from != null && to != null && from.isAfter(to)) throw new BankServer.Refused("err.period.invalid");
        String search = q.get("searchString");
        String needle = search == null || search.isEmpty() ? null : search.toLowerCase(Locale.ROOT);
        String after = q.get("startAfterId");
        boolean skipping = after != null && !after.isEmpty();
        int rows = rows(q.get("numberOfRows"));
        List<Bank.Transaction> out = new ArrayList<>();
        for (Bank.Transaction t : a.transactions) {
            if (skipping) {
                skipping = !t.filingCode.equals(after);
                continue;
            }
            LocalDate d = LocalDate.parse(t.date);
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (needle != null && !(nz(t.counterparty) + " " + nz(t.counterpartyIban) + " " + nz(t.description) + " "
                    + nz(t.reference) + " " + money(t.amount)).toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (out.size() >= rows) break;
            out.add(t);
        }
        return out;
    }

    static LocalDate date(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            throw new BankServer.Refused("err.date.invalid");
        }
    }

    static int rows(String s) {
        if (s == null || s.isEmpty()) return Integer.MAX_VALUE;
        try {
            int n = Integer.parseInt(s);
            if (n > 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new BankServer.Refused("err.numberOfRows.invalid");
    }

    static Bank.Transaction transaction(Bank.Account a, String filingCode) {
        for (Bank.Transaction t : a.transactions) if (t.filingCode.equals(filingCode)) return t;
        throw new BankServer.Refused(404, "err.transaction.notFound", "no transaction " + filingCode);
    }

    /** A transaction in the BalanceHistory shape. */
    static Map<String, Object> history(Bank.Account a, Bank.Transaction t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("filingCode", t.filingCode);
        m.put("sourceId", t.filingCode);
        m.put("source", "TRANSFER");
        m.put("viewType", CreditEndpoints.viewType(t));
        m.put("entryDate", t.date);
        m.put("entryTime", t.date + "T12:00:00Z");
        m.put("cptyName", t.counterparty);
        m.put("cptyIban", t.counterpartyIban);
        m.put("amount", money(t.amount));
        m.put("endBalance", t.balanceAfter == null ? null : money(t.balanceAfter));
        m.put("currency", a.currency);
        m.put("details", t.description);
        m.put("refNumber", t.reference);
        m.put("tagId", CreditEndpoints.tagId(a, t));
        return m;
    }

    /** Every transaction of the customer's accounts, newest first. */
    static List<Map.Entry<Bank.Account, Bank.Transaction>> allTransactions(Bank.Customer c) {
        List<Map.Entry<Bank.Account, Bank.Transaction>> all = new ArrayList<>();
        for (Bank.Account a : c.accounts) for (Bank.Transaction t : a.transactions) all.add(Map.entry(a, t));
        all.sort((x, y) -> {
            int byDate = y.getValue().date.compareTo(x.getValue().date);
            return byDate != 0 ? byDate : Long.compare(Long.parseLong(y.getValue().filingCode), Long.parseLong(x.getValue().filingCode));
        });
        return all;
    }

    /** Offers a request that waits for the customer's answer as a banner of the main screen (3-D Secure, PSD2). */
    static void offer(BankServer s, Bank.Customer c, String id, String title, String body, String image, String destination) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("bannerId", Long.parseLong(id));
        banner.put("title", title);
        banner.put("body", body);
        banner.put("image", image);
        banner.put("action", "OPEN_APP_VIEW");
        banner.put("destination", destination);
        banner.put("canBeClosed", false);
        banner.put("sourceId", id);
        state(s).banners.computeIfAbsent(c.id, k -> new ArrayList<>()).add(banner);
    }

    /** An answered request leaves the customer's banners. */
    static void answered(BankServer s, String customerId, String id) {
        state(s).banners.getOrDefault(customerId, new ArrayList<>()).removeIf(b -> id.equals(b.get("sourceId")));
    }

    /** One notification a transaction and the customer's other notices, newest first (by day, then by id). */
    static List<Map<String, Object>> notifications(State st, Bank.Customer c) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<Bank.Account, Bank.Transaction> e : allTransactions(c)) all.add(notification(e.getKey(), e.getValue()));
        for (Map<String, Object> n : st.notices.getOrDefault(c.id, List.of())) all.add(new LinkedHashMap<>(n));
        all.sort(Comparator.comparing((Map<String, Object> n) -> ((String) n.get("notificationTime")).substring(0, 10))
                .thenComparing(n -> Long.parseLong(String.valueOf(n.get("notificationId")))).reversed());
        return all;
    }

    /** A transaction as a Notification: money in is a creditTransaction, money out a debitTransaction. */
    static Map<String, Object> notification(Bank.Account a, Bank.Transaction t) {
        boolean in = t.amount.signum() > 0;
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("amount", money(t.amount.abs()));
        details.put("currency", a.currency);
        details.put("entryDate", t.date);
        details.put("details", t.description);
        details.put("cptyName", t.counterparty);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("notificationId", t.filingCode);
        n.put("notificationTime", t.date + "T12:00:00Z");
        n.put("source", "BALANCE_HISTORY");
        n.put("sourceId", t.filingCode);
        n.put("notificationType", in ? "creditTransaction" : "debitTransaction");
        n.put("defaultText", (in ? "Money received from " : "Payment to ") + nz(t.counterparty) + ": "
                + money(t.amount.abs()) + " " + a.currency);
        n.put("details", details);
        return n;
    }

    /** The banners that the state gives (a balance below zero) and the ones kept for the customer, less the closed. */
    static List<Map<String, Object>> banners(State st, Bank.Customer c) {
        List<Map<String, Object>> all = new ArrayList<>();
        if (!c.accounts.isEmpty() && c.accounts.get(0).balance.signum() < 0) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("bannerId", BANNER_NEGATIVE_BALANCE);
            b.put("title", "Your balance is below zero");
            b.put("body", "Add money to your account to cover " + money(c.accounts.get(0).balance.negate()) + " "
                    + c.accounts.get(0).currency + ".");
            b.put("image", "WARNING");
            b.put("action", "OPEN_APP_VIEW");
            b.put("destination", "ACCOUNT_VIEW");
            b.put("canBeClosed", false);
            all.add(b);
        }
        all.addAll(st.banners.getOrDefault(c.id, List.of()));
        Set<Long> closed = st.closedBanners.getOrDefault(c.id, Set.of());
        all.removeIf(b -> closed.contains(((Number) b.get("bannerId")).longValue()));
        return all;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String nz(String s) { return s == null ? "" : s; }

    /** A PDF 1.4 file of A4 pages that show the lines in Helvetica, 50 lines a page. */
    static byte[] pdf(List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += 50) pages.add(lines.subList(i, Math.min(lines.size(), i + 50)));
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) kids.append(4 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages.size(); p++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
            for (String line : pages.get(p)) {
                text.append('(');
                for (char ch : line.toCharArray()) {
                    if (ch == '(' || ch == ')' || ch == '\\') text.append('\\');
                    text.append(ch < 32 || ch > 126 ? '?' : ch);
                }
                text.append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
