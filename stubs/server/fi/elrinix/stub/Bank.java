/*
 * Stand-in for the bank's backend (not part of the app): the in-memory state that BankServer's endpoints read and
 * change. Customers with their PIN (kept only as a salted hash), profile and accounts; each account keeps its
 * balance and its transactions, which payments add to. Parts keep state of their own beside it, keyed by customer.
 */
package fi.elrinix.stub;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bank {
    /** The bank's BIC (ISO 9362): its accounts' IBANs are served under it. */
    public static final String BIC = "ELRXFIHH";
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    private long nextId = 1000;

    public static class Customer {
        public final String id;
        public String phone, firstName = "", lastName = "", email, country = "FI", language = "en";
        /** Salted SHA-256 of the PIN; the PIN itself is never kept. */
        String pinSalt, pinHash;
        public int wrongPinCount;
        public boolean blocked, verified;
        /** Sign-up steps and flags of the profile (ProfileV2), by field name. */
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final List<Account> accounts = new ArrayList<>();
        Customer(String id) { this.id = id; }

        public void setPin(String pin) {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            pinSalt = Base64.getEncoder().encodeToString(salt);
            pinHash = hash(pinSalt, pin);
        }

        public boolean pinMatches(String pin) { return pinHash != null && pin != null && pinHash.equals(hash(pinSalt, pin)); }

        public boolean hasPin() { return pinHash != null; }

        public Account account(String id) {
            for (Account a : accounts) if (a.id.equals(id)) return a;
            throw new BankServer.Refused(404, "err.account.notFound", "no account " + id);
        }

        private static String hash(String salt, String pin) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(salt.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(md.digest(pin.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Account {
        public final String id, iban;
        public String currency = "EUR";
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal creditLimit = BigDecimal.ZERO;
        public final List<Transaction> transactions = new ArrayList<>();
        Account(String id, String iban) { this.id = id; this.iban = iban; }
    }

    public static class Transaction {
        public String filingCode, date, counterparty, counterpartyIban, description, reference;
        /** Negative for money out. */
        public BigDecimal amount;
        public BigDecimal balanceAfter;
    }

    public synchronized String newId() { return String.valueOf(nextId++); }

    public Customer addCustomer(String phone) {
        Customer c = new Customer(newId());
        c.phone = phone;
        customers.put(c.id, c);
        return c;
    }

    public Customer byPhone(String phone) {
        for (Customer c : customers.values()) if (c.phone != null && c.phone.equals(phone)) return c;
        return null;
    }

    /** Opens an account with an IBAN whose check digits are right (ISO 13616, mod 97). */
    public Account openAccount(Customer c) {
        String bban = String.format("%014d", Long.parseLong(newId()));
        Account a = new Account(newId(), "FI" + ibanCheckDigits("FI", bban) + bban);
        c.accounts.add(a);
        return a;
    }

    /** Moves money: the amount leaves (negative) or enters the account and is kept in its history. */
    public Transaction book(Account a, BigDecimal amount, String counterparty, String counterpartyIban, String description) {
        Transaction t = new Transaction();
        t.filingCode = newId();
        t.date = java.time.LocalDate.now().toString();
        t.amount = amount;
        t.counterparty = counterparty;
        t.counterpartyIban = counterpartyIban;
        t.description = description;
        a.balance = a.balance.add(amount);
        t.balanceAfter = a.balance;
        a.transactions.add(0, t);
        return t;
    }

    static String ibanCheckDigits(String country, String bban) {
        String s = bban + country + "00";
        StringBuilder digits = new StringBuilder();
        for (char ch : s.toCharArray()) digits.append(Character.isLetter(ch) ? String.valueOf(ch - 'A' + 10) : String.valueOf(ch));
        int check = 98 - new java.math.BigInteger(digits.toString()).mod(java.math.BigInteger.valueOf(97)).intValue();
        return String.format("%02d", check);
    }
}
