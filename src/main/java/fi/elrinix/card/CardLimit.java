/*
 * Holds one card limit as three strings mapped by Gson: a type, a limit amount and a used amount.
 * Equality covers all three fields. CardLimitBuilder gathers limits of the four known types in a
 * HashSet and turns them into a list.
 */
package fi.elrinix.card;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * This class represents single limit, including limit name, limit amount
 * and used amount.
 */
public class CardLimit {

    public static String TYPE__ACCOUNT = "customer";
    public static String TYPE__CASH_WITHDRAWAL = "cash";
    public static String TYPE__PURCHASES = "purchase";
    public static String TYPE__ONLINE_PURCHASES = "ecomm";

    @SerializedName("limitType")
    public String limitType;

    @SerializedName("limit")
    public String limit;

    @SerializedName("used")
    public String used;

    /**
     * limitType and limit must be non-null, because equals and hashCode call methods on them
     * directly; used may be null.
     */
    public CardLimit(@NonNull String limitType, @NonNull String limit, String used) {
        this.limitType = limitType;
        this.limit = limit;
        this.used = used;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The comparison requires the exact same class, so an instance of a subclass never equals
        // a plain CardLimit.
        if (o == null || CardLimit.class != o.getClass()) {
            return false;
        }

        CardLimit other = (CardLimit) o;
        if (!limit.equals(other.limit)) {
            return false;
        }
        if (used != null ? !used.equals(other.used) : other.used != null) {
            return false;
        }
        return limitType.equals(other.limitType);
    }

    public String getLimit() {
        return limit;
    }

    public String getLimitType() {
        return limitType;
    }

    public String getUsed() {
        return used;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, multiplying by 31 at each step, so equal
        // limits get equal hashes. A null used adds 0.
        int result = limit.hashCode();
        result = 31 * result + (used != null ? used.hashCode() : 0);
        result = 31 * result + limitType.hashCode();
        return result;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }
    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * {@link CardLimit} builder.
     */
    public static class CardLimitBuilder {

        /**
         * Identical limits collapse into one. Adding a purchase limit "500" with used "100" twice
         * keeps one entry, while "500" followed by "600" keeps two purchase entries, because the
         * set compares all three fields.
         */
        public final Set<CardLimit> cardLimitSet = new HashSet<>();

        /**
         * Each call returns a new list in HashSet iteration order, not in the order the setters
         * were called.
         */
        public ArrayList<CardLimit> build() {
            ArrayList<CardLimit> cardLimits = new ArrayList<>();
            cardLimits.addAll(cardLimitSet);
            return cardLimits;
        }

        public CardLimitBuilder setAccountLimit(@NonNull String accountLimit, String utilizedAmount) {
            this.cardLimitSet.add(new CardLimit(TYPE__ACCOUNT, accountLimit, utilizedAmount));
            return this;
        }

        public CardLimitBuilder setOnlinePurchasesLimit(@NonNull String onlinePurchasesLimit, String utilizedAmount) {
            this.cardLimitSet.add(new CardLimit(TYPE__ONLINE_PURCHASES, onlinePurchasesLimit, utilizedAmount));
            return this;
        }

        public CardLimitBuilder setPurchasesLimit(@NonNull String purchasesLimit, String utilizedAmount) {
            this.cardLimitSet.add(new CardLimit(TYPE__PURCHASES, purchasesLimit, utilizedAmount));
            return this;
        }

        public CardLimitBuilder setWithdrawalLimit(@NonNull String withdrawalLimit, String utilizedAmount) {
            this.cardLimitSet.add(new CardLimit(TYPE__CASH_WITHDRAWAL, withdrawalLimit, utilizedAmount));
            return this;
        }
    }
}
