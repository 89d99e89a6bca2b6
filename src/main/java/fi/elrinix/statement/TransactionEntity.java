/*
 * Holds one statement transaction as public mutable fields with matching getters and setters,
 * keeping the money values amount, creditAmount and endBalance as strings. The amount accessors
 * switch to creditAmount when viewType is CREDIT_TOPUP_RESERVATION, and each AsDouble accessor
 * parses its string on demand, returning 0 for null or empty text. viewType also drives the top-up
 * and fee checks. Reservation status depends only on a non-empty reservationId. toString assembles
 * a one-line summary of selected fields for logging or debugging.
 */
package fi.elrinix.statement;

import android.text.TextUtils;

import fi.elrinix.moneyplanning.model.PocoTag;
import fi.elrinix.tag.TagEntity;

import java.util.Date;

public class TransactionEntity {

    public long id;
    public String filingCode;
    public Date formattedDateTime;
    public Date formattedDateTimeForSorting;
    public String details;
    /**
     * Kept as text and parsed only when getAmountAsDouble is called, so an unparsable value is
     * stored without complaint and fails later, at parse time.
     */
    public String amount;
    public String creditAmount;
    public String endBalance;
    public String sourceId;
    public String source;
    public String paymentSource;
    public String paymentTypeCode;
    public String cptyName;
    public String cptyIban;
    public String cptyCustomerId;
    public String currency;
    public String accountId;
    public boolean hasAttachment;
    public String refNumber;
    public boolean hasFee;
    public long tagId;
    public String merchantName;
    public String reservationId;
    public String reason;
    public PocoTag pocoTag;
    public TagEntity tag;
    /**
     * Starts as an empty string, so objects built with the no-argument or three-argument
     * constructor give the equalsIgnoreCase checks below a non-null value to work on.
     */
    public String viewType = "";

    /**
     * Minimal constructor: every other field keeps its Java default (null, 0 or false), and
     * viewType stays "".
     */
    public TransactionEntity(long id, Date formattedDateTime, Date formattedDateTimeForSorting) {
        this.id = id;
        this.formattedDateTime = formattedDateTime;
        this.formattedDateTimeForSorting = formattedDateTimeForSorting;
    }

    /**
     * The parameter order differs from the field order: sourceId comes before the dates, and
     * creditAmount comes last. Many adjacent parameters are Strings, so a swapped argument still
     * compiles, and callers must match positions exactly.
     */
    public TransactionEntity(long id, String filingCode, String sourceId,
                      Date formattedDateTime, Date formattedDateTimeForSorting, String cptyName, String cptyIban,
                      String cptyCustomerId, String paymentTypeCode, boolean hasAttachment, String currency, String details,
                      String source, String paymentSource, String refNumber, String amount, String endBalance, String accountId, long tagId,
                      String merchantName, String reservationId, String reason, boolean hasFee, String viewType, String creditAmount) {
        this.id = id;
        this.filingCode = filingCode;
        this.sourceId = sourceId;
        this.formattedDateTime = formattedDateTime;
        this.formattedDateTimeForSorting = formattedDateTimeForSorting;
        this.cptyName = cptyName;
        this.cptyIban = cptyIban;
        this.cptyCustomerId = cptyCustomerId;
        this.paymentTypeCode = paymentTypeCode;
        this.hasAttachment = hasAttachment;
        this.currency = currency;
        this.details = details;
        this.source = source;
        this.paymentSource = paymentSource;
        this.refNumber = refNumber;
        this.amount = amount;
        this.endBalance = endBalance;
        this.accountId = accountId;
        this.tagId = tagId;
        this.merchantName = merchantName;
        this.reservationId = reservationId;
        this.reason = reason;
        this.hasFee = hasFee;
        this.viewType = viewType;
        this.creditAmount = creditAmount;
    }

    public TransactionEntity() {
    }

    /**
     * Matches any of the three top-up kinds regardless of case, so "credit_topup_manual" counts as
     * well.
     */
    public boolean isCreditTopup() {
        return viewType.equalsIgnoreCase("CREDIT_TOPUP_AUTOMATIC") || viewType.equalsIgnoreCase("CREDIT_TOPUP_MANUAL") || viewType.equalsIgnoreCase("CREDIT_TOPUP_RESERVATION");
    }

    /**
     * Unlike isCreditTopup, this leaves out manual top-ups and counts reservation top-ups as
     * automatic.
     */
    public boolean isAutomaticCreditTopup() {
        return viewType.equalsIgnoreCase("CREDIT_TOPUP_AUTOMATIC") || viewType.equalsIgnoreCase("CREDIT_TOPUP_RESERVATION");
    }

    // Getters and setters
    public long getId() {
        return id;
    }

    public String getFilingCode() {
        return filingCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Date getFormattedDateTime() {
        return formattedDateTime;
    }

    public Date getFormattedDateTimeForSorting() {
        return formattedDateTimeForSorting;
    }

    public String getDetails() {
        return details;
    }

    public String getAmount() {
        // Only reservation top-ups read creditAmount. For example, with viewType
        // "CREDIT_TOPUP_RESERVATION", amount "0" and creditAmount "25.00", this returns "25.00".
        // Every other view type, including the other top-ups, returns amount.
        if (!TextUtils.isEmpty(viewType) && viewType.equalsIgnoreCase("CREDIT_TOPUP_RESERVATION")) {
            return getCreditAmount();
        } else {
            return amount;
        }
    }

    public double getAmountAsDouble() {
        if (!TextUtils.isEmpty(viewType) && viewType.equalsIgnoreCase("CREDIT_TOPUP_RESERVATION")) {
            return getCreditAmountAsDouble();
        } else {
            // Null or empty text gives 0. Otherwise Double.valueOf must accept the text: "12.50"
            // becomes 12.5, while a comma decimal such as "12,50" throws NumberFormatException.
            return TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount);
        }
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public double getCreditAmountAsDouble() {
        // Same parsing rule as the amount: 0 for null or empty, NumberFormatException for text
        // that is not a number.
        return TextUtils.isEmpty(creditAmount) ? 0 : Double.valueOf(creditAmount);
    }

    public String getSource() {
        return source;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public String getCptyName() {
        return cptyName;
    }

    public String getCptyIban() {
        return cptyIban;
    }

    public String getCptyCustomerId() {
        return cptyCustomerId;
    }

    public boolean getHasAttachment() {
        return hasAttachment;
    }

    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public boolean getHasFee() {
        return hasFee;
    }

    public long getTagId() {
        return tagId;
    }

    public PocoTag getPocoTag() {
        return pocoTag;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public boolean getIsFee() {
        // Null-safe and case-insensitive. It depends only on viewType and is independent of the
        // hasFee field.
        return viewType != null && viewType.equalsIgnoreCase("FEE");
    }

    public String getViewType() {
        // Maps a null viewType to "", so callers can compare the result without a null check.
        return viewType == null ? "" : viewType;
    }

    public String getReservationId() {
        return reservationId;
    }

    public TagEntity getTag() {
        return tag;
    }

    public String getReason() {
        return reason;
    }

    public String getEndBalance() {
        return endBalance;
    }

    public double getEndBalanceAsDouble() {
        // Parses endBalance with the same empty-means-zero rule as the amounts.
        return TextUtils.isEmpty(endBalance) ? 0 : Double.valueOf(endBalance);
    }

    public boolean isReservation() {
        // True whenever reservationId is non-null and non-empty, whatever the viewType is.
        return !TextUtils.isEmpty(getReservationId());
    }

    public String getAccountId() {
        return accountId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFilingCode(String filingCode) {
        this.filingCode = filingCode;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setFormattedDateTime(Date formattedDateTime) {
        this.formattedDateTime = formattedDateTime;
    }

    public void setFormattedDateTimeForSorting(Date formattedDateTimeForSorting) {
        this.formattedDateTimeForSorting = formattedDateTimeForSorting;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPaymentSource(String paymentSource) {
        this.paymentSource = paymentSource;
    }

    public void setCptyName(String cptyName) {
        this.cptyName = cptyName;
    }

    public void setCptyIban(String cptyIban) {
        this.cptyIban = cptyIban;
    }

    public void setCptyCustomerId(String cptyCustomerId) {
        this.cptyCustomerId = cptyCustomerId;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public void setHasFee(boolean hasFee) {
        this.hasFee = hasFee;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setPocoTag(PocoTag pocoTag) {
        this.pocoTag = pocoTag;
    }

    public void setTag(TagEntity tag) {
        this.tag = tag;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setEndBalance(String endBalance) {
        this.endBalance = endBalance;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        // Appends the raw amount field rather than getAmount(), so a reservation top-up shows
        // amount and not creditAmount. isReservation() is evaluated at the time of the call.
        return startBuilder("Filling code: ").append(filingCode)
                .append("; Formatted date: ").append(formattedDateTime)
                .append("; Formatted date sorting: ").append(formattedDateTimeForSorting)
                .append("; Details: ").append(details)
                .append("; Amount: ").append(amount)
                .append("; Source id: ").append(sourceId)
                .append("; Source: ").append(source)
                .append("; Payment source: ").append(paymentSource)
                .append("; Cpty name: ").append(cptyName)
                .append("; Cpty customer id: ").append(cptyCustomerId)
                .append("; is reservation: ").append(isReservation())
                .append("; Currency: ").append(currency)
                .append("; viewType: ").append(viewType)
                .toString();
    }

    private StringBuilder startBuilder(String content) {
        return new StringBuilder(content);
    }
}
