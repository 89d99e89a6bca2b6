/*
 * Holds the fields of one push notification as a Serializable value object, with every payload
 * value stored as a String in a final field. The constructor copies its 27 arguments into those
 * fields and clears the handled flag. That flag is the only state that can change afterwards,
 * either through the public field or through its setter. Getters return each field as stored,
 * nulls included, and toString joins all fields, the flag among them, into a single pipe-separated
 * line in which null becomes an empty string.
 */
package fi.elrinix.push;

import java.io.Serializable;

/**
 * Serialization covers every field, since each is a String or a boolean; a deserialized copy keeps
 * whatever handled flag was set when it was written.
 */
public class NotificationData implements Serializable {

    /**
     * The only mutable field: it starts false in the constructor and can be written directly,
     * being public, or through setIsPushMessageBeingHandled; inside this class only its getter and
     * toString read it.
     */
    public boolean isPushMessageBeingHandled;

    public final String userId;
    public final String notificationId;
    public final String notificationType;
    public final String customerId;

    public final String claimId;

    public final String filingCode;

    public final String accountId;

    public final String claimHeaderId;

    public final String counterPartyName;

    public final String paymentId;

    public final String saleId;

    public final String defaultText;

    public final String topupTransactionRequestId;

    public final String budgetId;

    public final String title;
    public final String text;
    public final String action;

    public final String request3dsId;

    public final String cardId;

    public final String consentAuthorisationId;

    public final String destination;

    public final String defaultTitleText;
    public final String givenName;
    public final String amount;
    public final String currency;
    public final String merchantName;
    public final String dateTime;

    /**
     * Arguments are assigned by position, and their order differs from the field order:
     * destination comes before request3dsId, cardId and consentAuthorisationId, and amount,
     * currency, merchantName and dateTime close the list. Since all 27 are Strings, swapping two
     * arguments still compiles and silently stores values in the wrong fields; nulls are accepted
     * and kept as they are.
     */
    public NotificationData(String userId, String notificationId, String notificationType, String customerId, String claimId,
                            String filingCode, String accountId, String claimHeaderId, String counterPartyName, String paymentId, String saleId,
                            String defaultText, String topupTransactionRequestId, String budgetId, String title, String text, String action,
                            String destination, String request3dsId, String cardId, String consentAuthorisationId, String defaultTitleText, String givenName,
                            String amount, String currency, String merchantName, String dateTime) {
        this.userId = userId;
        this.notificationId = notificationId;
        this.notificationType = notificationType;
        this.customerId = customerId;
        this.claimId = claimId;
        this.filingCode = filingCode;
        this.accountId = accountId;
        this.claimHeaderId = claimHeaderId;
        this.counterPartyName = counterPartyName;
        this.paymentId = paymentId;
        // Set explicitly to false, which matches the Java default for a boolean field, so every
        // new instance starts as not being handled.
        this.isPushMessageBeingHandled = false;
        this.saleId = saleId;
        this.defaultText = defaultText;
        this.topupTransactionRequestId = topupTransactionRequestId;
        this.budgetId = budgetId;
        this.title = title;
        this.text = text;
        this.action = action;
        this.destination = destination;
        this.request3dsId = request3dsId;
        this.cardId = cardId;
        this.consentAuthorisationId = consentAuthorisationId;
        this.defaultTitleText = defaultTitleText;
        this.givenName = givenName;
        this.amount = amount;
        this.currency = currency;
        this.merchantName = merchantName;
        this.dateTime = dateTime;
    }


    /**
     * Each getter returns its field unchanged, so callers get null for any value the constructor
     * received as null.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getClaimHeaderId() {
        return claimHeaderId;
    }

    public String getClaimId() {
        return claimId;
    }

    public String getConsentAuthorisationId() {
        return consentAuthorisationId;
    }

    public String getCounterPartyName() {
        return counterPartyName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getDefaultTitleText() {
        return defaultTitleText;
    }

    public String getDestination() {
        return destination;
    }

    public String getFilingCode() {
        return filingCode;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getRequest3dsId() {
        return request3dsId;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTopupTransactionRequestId() {
        return topupTransactionRequestId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPushMessageBeingHandled() {
        return isPushMessageBeingHandled;
    }

    /**
     * Plain write with no synchronization or checks; the public field can also be assigned
     * directly, bypassing this setter.
     */
    public void setIsPushMessageBeingHandled(boolean isPushMessageBeingHandled) {
        this.isPushMessageBeingHandled = isPushMessageBeingHandled;
    }

    @Override
    public String toString() {
        // Builds one line of label: value pairs separated by " | ", printing each null String as
        // empty, so null and an empty string look identical; for example userId null and
        // notificationId 42 start the line as "userId:  | notificationId: 42". Segment order
        // follows neither the fields nor the constructor, and the flag is always printed as true
        // or false. The last check tests for non-null instead of null but gives the same result.
        return new StringBuilder("userId: ").append(getUserId() == null ? "" : getUserId())
                .append(" | notificationId: ").append(getNotificationId() == null ? "" : getNotificationId())
                .append(" | notificationType: ").append(getNotificationType() == null ? "" : getNotificationType())
                .append(" | customerId: ").append(getCustomerId() == null ? "" : getCustomerId())
                .append(" | claimId: ").append(getClaimId() == null ? "" : getClaimId())
                .append(" | filingCode: ").append(getFilingCode() == null ? "" : getFilingCode())
                .append(" | accountId: ").append(getAccountId() == null ? "" : getAccountId())
                .append(" | claimHeaderId: ").append(getClaimHeaderId() == null ? "" : getClaimHeaderId())
                .append(" | counterPartyName: ").append(getCounterPartyName() == null ? "" : getCounterPartyName())
                .append(" | paymentId: ").append(getPaymentId() == null ? "" : getPaymentId())
                .append(" | saleId: ").append(getSaleId() == null ? "" : getSaleId())
                .append(" | topupTransactionRequestId: ").append(getTopupTransactionRequestId() == null ? "" : getTopupTransactionRequestId())
                .append(" | budgetId: ").append(getBudgetId() == null ? "" : getBudgetId())
                .append(" | isPushMessageBeingHandled: ").append(isPushMessageBeingHandled())
                .append(" | defaultText: ").append(getDefaultText() == null ? "" : getDefaultText())
                .append(" | defaultTitleText: ").append(getDefaultTitleText() == null ? "" : getDefaultTitleText())
                .append(" | givenName: ").append(getGivenName() == null ? "" : getGivenName())
                .append(" | title: ").append(getTitle() == null ? "" : getTitle())
                .append(" | text: ").append(getText() == null ? "" : getText())
                .append(" | action: ").append(getAction() == null ? "" : getAction())
                .append(" | request3dsId: ").append(getRequest3dsId() == null ? "" : getRequest3dsId())
                .append(" | cardId: ").append(getCardId() == null ? "" : getCardId())
                .append(" | consentAuthorisationId: ").append(getConsentAuthorisationId() == null ? "" : getConsentAuthorisationId())
                .append(" | destination: ").append(getDestination() == null ? "" : getDestination())
                .append(" | amount: ").append(getAmount() == null ? "" : getAmount())
                .append(" | currency: ").append(getCurrency() == null ? "" : getCurrency())
                .append(" | dateTime: ").append(getDateTime() == null ? "" : getDateTime())
                .append(" | merchantName: ").append(getMerchantName() != null ? getMerchantName() : "")
                .toString();
    }
}
