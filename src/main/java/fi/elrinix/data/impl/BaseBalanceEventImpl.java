/*
 * Base for balance and event rows that Gson parses from JSON. It holds the shared transaction
 * fields as raw strings behind getters, and subclasses supply the dates, the description and,
 * through Item, a paging id. compareTo sorts by the subclass's sorting date and breaks ties
 * between two items of the same kind with a numeric sequence field: the filing code for
 * BalanceHistory, the predict number for BalanceFuture and the event number for EventHistory.
 * getTranslatedDetails maps two fixed detail texts to localized strings from the Android Context.
 */
package fi.elrinix.data.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.R;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.EventHistory;

import java.util.Date;

public abstract class BaseBalanceEventImpl extends Item {
    @SerializedName("cptyName")         public String counterpartyName;
    /**
     * Amount and end balance stay as the raw JSON text; getAmountAsDouble and
     * getEndBalanceAsDouble parse them and read null or empty as 0.
     */
    @SerializedName("amount")           public String amount;
    @SerializedName("endBalance")       public String endBalance;
    @SerializedName("details")          public String details;
    @SerializedName("source")           public String source;
    @SerializedName("sourceId")         public String sourceId;
    @SerializedName("tagId")            public long tagId = Integer.MIN_VALUE;
    @SerializedName("merchantName")     public String merchantName;
    @SerializedName("feeDetails")       public String feeDetails;
    @SerializedName("originalAmount")   public String originalAmount;
    @SerializedName("originalCcy")      public String originalCcy;
    @SerializedName("conversionRate")   public String conversionRate;
    /**
     * Gson fills this from the JSON key spelled exactly as in the annotation, and getFeeAmount
     * returns it, so editing the annotation changes which key is read.
     */
    @SerializedName("feeAmout")         public String feeAmout;
    @SerializedName("feeCcy")           public String feeCcy;
    @SerializedName("hasFee")           public boolean hasFee;
    @SerializedName("cardTransEntryTime")public String cardTransEntryTime;
    @SerializedName("filingCode")       public String filingCode;
    @SerializedName("paymentSource")    public String paymentSource;
    @SerializedName("paymentTypeCode")  public String paymentTypeCode;

    /**
     * Orders items by sorting date, earliest first, then breaks ties within one kind by a numeric
     * field. An argument that is not a BaseBalanceEventImpl makes this item sort after it.
     */
    @Override
    public int compareTo(Object o) {
        if(!(o instanceof BaseBalanceEventImpl)){
            return 1;
        }

        BaseBalanceEventImpl biTmp = (BaseBalanceEventImpl) o;

        // A null sorting date counts as smaller than any date, so undated items come first, and
        // two null dates are equal.
        if(biTmp.getFormattedDateTimeForSorting() == null && getFormattedDateTimeForSorting() == null){
            return 0;
        }

        if(biTmp.getFormattedDateTimeForSorting() != null && getFormattedDateTimeForSorting() == null){
            return -1;
        }

        if(biTmp.getFormattedDateTimeForSorting() == null && getFormattedDateTimeForSorting() != null){
            return 1;
        }

        int res;
        // The tie-breaking below runs only when both dates are equal; otherwise the Date
        // comparison decides.
        if((res = getFormattedDateTimeForSorting().compareTo(biTmp.getFormattedDateTimeForSorting())) == 0){

            if(this instanceof BalanceHistory && o instanceof BalanceHistory){

                BalanceHistory mySource = (BalanceHistory) this;
                // Between two BalanceHistory items on the same date, one with a source sorts
                // before one without. If both have a source, an empty filing code sorts first and
                // two non-empty codes are compared as numbers.
                if(!TextUtils.isEmpty(mySource.getSource())){
                    if(TextUtils.isEmpty(((BalanceHistory) o).getSource())){
                        return -1;
                    }
                    if(!TextUtils.isEmpty(mySource.getFilingCode())){
                        if(TextUtils.isEmpty(((BalanceHistory) o).getFilingCode())){
                            return 1;
                        }
                        // Codes are parsed with Long.valueOf, so "7" sorts before "12" (7 < 12),
                        // although a string comparison would put "12" first. A non-numeric code
                        // throws NumberFormatException out of compareTo.
                        return Long.valueOf(mySource.getFilingCode()).compareTo(Long.valueOf(((BalanceHistory) o).getFilingCode()));
                    }

                    return TextUtils.isEmpty(((BalanceHistory) o).getFilingCode()) ? 0 : -1;
                }

                return TextUtils.isEmpty(((BalanceHistory) o).getSource()) ? 0 : 1;
            }
            if(this instanceof BalanceFuture && o instanceof BalanceFuture){

                BalanceFuture mySource = (BalanceFuture) this;
                // Among BalanceFuture items on the same date, an empty predict number sorts first
                // and non-empty ones are compared as longs. EventHistory below follows the same
                // rule with the event number.
                if(!TextUtils.isEmpty(mySource.getPredictNo())){
                    if(TextUtils.isEmpty(((BalanceFuture) o).getPredictNo())){
                        return 1;
                    }

                    return Long.valueOf(mySource.getPredictNo()).compareTo(Long.valueOf(((BalanceFuture) o).getPredictNo()));
                }

                return TextUtils.isEmpty(((BalanceFuture) o).getPredictNo()) ? 0 : -1;
            }
            if(this instanceof EventHistory && o instanceof EventHistory){

                EventHistory mySource = (EventHistory) this;
                if (!TextUtils.isEmpty(mySource.getEventNo())){
                    if(TextUtils.isEmpty(((EventHistory) o).getEventNo())){
                        return 1;
                    }

                    return Long.valueOf(mySource.getEventNo()).compareTo(Long.valueOf(((EventHistory) o).getEventNo()));
                }

                return TextUtils.isEmpty(((EventHistory) o).getEventNo()) ? 0 : -1;
            }
            else {

                // Reached when the two items on the same date are not both of one of the three
                // kinds above. A BalanceHistory then sorts before a BalanceFuture, and other pairs
                // return 1.
                if(this instanceof BalanceHistory && o instanceof BalanceFuture){
                    return -1;
                }
                if(      this instanceof BalanceHistory  && o instanceof BalanceHistory
                        || this instanceof BalanceFuture && o instanceof BalanceFuture
                        || this instanceof EventHistory  && o instanceof EventHistory){
                    return 0;
                }
                return 1;
            }
        }
        return res;
    }

    /**
     * compareTo uses this date. It may be null, which places the item first.
     */
    public abstract Date getFormattedDateTimeForSorting();

    public abstract Date getFormattedDateTime();

    public abstract String getDescription();

    public String getCptyName(){
        return counterpartyName;
    }

    public String getAmount(){
        return amount;
    }

    /**
     * Double.valueOf turns text such as "-12.50" into -12.5; text that is not a number throws
     * NumberFormatException.
     */
    public double getAmountAsDouble() {
        return TextUtils.isEmpty(amount) ? 0d : Double.valueOf(amount);
    }

    public String getDetails(){
        return details;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getEndBalance(){
        return endBalance;
    }

    public double getEndBalanceAsDouble() {
        return TextUtils.isEmpty(endBalance) ? 0d : Double.valueOf(endBalance);
    }

    public long getTagId() {
        return tagId;
    }

    public String getMerchantName(){
        return merchantName;
    }

    public String getFeeDetails(){
        return feeDetails;
    }

    public String getOriginalAmount(){
        return originalAmount;
    }

    public String getOriginalCurrency(){
        return originalCcy;
    }

    public String getConversionRate(){
        return conversionRate;
    }

    public String getFeeAmount(){
        return feeAmout;
    }

    public String getFeeCurrency(){
        return feeCcy;
    }

    public boolean hasFee(){
        return hasFee;
    }

    public String getCardTransEntryTime(){
        return cardTransEntryTime;
    }

    public String getFilingCode() {
        return filingCode;
    }

    public String getPaymentSource() { return paymentSource; }

    public String getPaymentTypeCode() { return paymentTypeCode; }

    public void setPaymentSource(String paymentSource) { this.paymentSource = paymentSource; }

    /**
     * Trims the details and matches two fixed English texts ignoring case, so " CARD TOPUP "
     * becomes the localized card_topup string. Any other text, null or empty, is returned
     * unchanged, and the context is used only on a match.
     */
    public String getTranslatedDetails(Context context) {
        String txtDetails = details;
        if (!TextUtils.isEmpty(details)) {
            if ("Card topup".equalsIgnoreCase(details.trim())) {
                txtDetails = context.getString(R.string.card_topup);
            } else if ("Card topup fee".equalsIgnoreCase(details.trim())) {
                txtDetails = context.getString(R.string.card_topup_fee);
            }
        }

        return txtDetails;
    }

    @Override
    public String toString() {
        // Lists the fields from cptyName through cardTransEntryTime; filingCode, paymentSource and
        // paymentTypeCode are not included.
        return "BaseBalanceEventImpl{" +
                "cptyName='" + counterpartyName + '\'' +
                ", amount='" + amount + '\'' +
                ", endBalance='" + endBalance + '\'' +
                ", details='" + details + '\'' +
                ", source='" + source + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", tagId='" + tagId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", feeDetails='" + feeDetails + '\'' +
                ", originalAmount='" + originalAmount + '\'' +
                ", originalCcy='" + originalCcy + '\'' +
                ", conversionRate='" + conversionRate + '\'' +
                ", feeAmout='" + feeAmout + '\'' +
                ", feeCcy='" + feeCcy + '\'' +
                ", hasFee='" + hasFee + '\'' +
                ", cardTransEntryTime='" + cardTransEntryTime + '\'' +
                '}';
    }
}
