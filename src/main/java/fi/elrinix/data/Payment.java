/*
 * Models one payment as Gson fills it from JSON, keeping amounts, dates and codes as the server's
 * raw strings. On top of those strings sit derived views: a counterparty account and a description
 * chosen by fallback order, a date parsed once and cached, and status and direction tests against
 * fixed codes. Equality uses paymentId alone, sorting puts later value dates first with a
 * paymentId tie-break, and paging uses rowNo.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.Item;
import fi.elrinix.util.Log;
import fi.elrinix.util.Util;

import java.util.Date;

public class Payment extends Item {
	
	public static final String TYPE_POCO_TO_POCO = "A2A";
	public static final String TYPE_POCO_TO_MW = "O2A";
	public static final String TYPE_POCO_TO_SEPA = "A2S";
	public static final String TYPE_SEPA_TO_POCO = "S2A";
	public static final String TYPE_POCO_TO_INVITED = "A2I";
	public static final String TYPE_POCO_TO_CREDIT = "A2F";
	  
	@SerializedName("cancelable")
	public boolean cancelable;
	
    @SerializedName("amount")
    public String amount;
    @SerializedName("canBeCommented")
    public boolean canBeCommented;
    @SerializedName("commentId")
    public String commentId;
    @SerializedName("cptyAlias")
    public String cptyAlias;
    @SerializedName("cptyAliasType")
    public String cptyAliasType;
    @SerializedName("cptyBankCode")
    public String cptyBankCode;
    @SerializedName("cptyCustomerId")
    public String cptyCustomerId;
    @SerializedName("cptyEmail")
    public String cptyEmail;
    @SerializedName("cptyIban")
    public String cptyIban;
    @SerializedName("cptyName")
    public String cptyName;
    @SerializedName("cptyPhone")
    public String cptyPhone;
    @SerializedName("creditUsageAmount")
    public String creditUsageAmount;
    @SerializedName("details")
    public String details;
    @SerializedName("direction")
    public String direction;
    @SerializedName("feeAmount")
    public String feeAmount;
    @SerializedName("feeCurrency")
    public String feeCurrency;
    @SerializedName("formattedDate")
    public String formattedDate;
    @SerializedName("filingCode")
    public String filingCode;
    @SerializedName("ourName")
    public String ourName;
    @SerializedName("paymentId")
    public String paymentId;
    @SerializedName("paymentType")
    public String paymentType;
    @SerializedName("referenceNumber")
    public String referenceNumber;
    @SerializedName("source")
    public String source;
    @SerializedName("sourceId")
    public String sourceId;
    @SerializedName("status")
    public String status;
    @SerializedName("valueDate")
    public String valueDate;
    @SerializedName("ourAccountId")
    public String ourAccountId;
    @SerializedName("thirdPartyProviderName")
    public String thirdPartyProviderName;
    /**
     * Cache for the parsed valueDate, filled by getFormattedDateTime. It stays null while parsing
     * fails, so each later call retries the parse.
     */
    public Date formattedDateTime;

    @SerializedName("rowNo")
    public String rowNo;

    /**
     * The paging id is the server row number rather than paymentId.
     */
    @Override
    public String getPagingId() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }
	
	public String getRowNo() {
		return rowNo;
	}

	/**
	 * Picks the first non-empty of IBAN, email and phone, in that order. TextUtils.isEmpty counts
	 * both null and "" as empty, and null comes back when all three are empty.
	 */
	public String getCptyAccount() {
		if (!TextUtils.isEmpty(cptyIban))
			return cptyIban;
		if (!TextUtils.isEmpty(cptyEmail))
			return cptyEmail;
		if (!TextUtils.isEmpty(cptyPhone))
			return cptyPhone;
		
		return null;
	}

	public String getAmount() {
		return amount;
	}

    /**
     * A null or empty amount gives 0. Any other text goes through Double.valueOf, so "12.50" gives
     * 12.5 and non-numeric text throws NumberFormatException.
     */
    public double getAmountAsDouble() {
        return TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount);
    }

	public boolean getCanBeCommented() {
		return canBeCommented;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCptyBankCode() {
		return cptyBankCode;
	}

	public String getCptyCustomerId() {
		return cptyCustomerId;
	}

	public String getCptyEmail() {
		return cptyEmail;
	}
	
	/**
	 * Unlike getCptyAccount, this skips the IBAN and falls back to "" rather than null, so callers
	 * can use the result without a null check.
	 */
	public String getCptyEmailOrPhone() {
	    if (!TextUtils.isEmpty(cptyEmail)) {
	        return cptyEmail;
	    }
	    if (!TextUtils.isEmpty(cptyPhone)) {
            return cptyPhone;
        }
	    return "";
	}

	public String getCptyIban() {
		return cptyIban;
	}

	public String getCptyName() {
		return cptyName;
	}

	public String getCptyPhone() {
		return cptyPhone;
	}

	public String getCreditUsageAmount() {
		return creditUsageAmount;
	}

	/**
	 * Returns the raw valueDate string, not formattedDate; getFormattedDateTime parses this same
	 * string.
	 */
	public String getDate() {
		return valueDate;
	}

	/**
	 * Takes the first non-empty of details, referenceNumber, cptyName, cptyIban and cptyEmail.
	 * cptyPhone is returned as is, so the result can still be null or empty.
	 */
	public String getDescription() {
		if (!TextUtils.isEmpty(details))
			return details;
		if (!TextUtils.isEmpty(referenceNumber))
			return referenceNumber;
		if (!TextUtils.isEmpty(cptyName))
			return cptyName;
		if (!TextUtils.isEmpty(cptyIban))
			return cptyIban;
		if (!TextUtils.isEmpty(cptyEmail))
			return cptyEmail;
		return cptyPhone;
	}

	public String getDetails() {
		return details;
	}

	public String getDirection() {
		return direction;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public String getFeeCurrency() {
		return feeCurrency;
	}

	public String getFilingCode() {
		return filingCode;
	}
	
	/**
	 * Parses valueDate with Item's shared dfServerShort on first use and caches the result. A
	 * failed parse is logged and yields null.
	 */
	public Date getFormattedDateTime() {
		if (formattedDateTime == null) {
			try {
				formattedDateTime = Item.dfServerShort.parse(valueDate);
			} catch (Exception e) {
				Log.w(this, "Failed to make date from: " + valueDate + ", e: " + e);
			}
		}
		
		return formattedDateTime;
	}

	public String getOurName() {
		return ourName;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getSource() {
		return source;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Only the direction code "I" counts as incoming; null or any other code gives false.
	 */
	public boolean isIncomingPayment() {
		return direction != null ? direction.equals("I") : false;
	}

	/**
	 * Status "ERR", "RJT" or "RET" counts as failed; a null status gives false.
	 */
	public boolean isPaymentFailed() {
		return status != null ? status.equals("ERR")
				|| status.equals("RJT") 
		        || status.equals("RET") : false;
	}
	
	public boolean isPaymentPending() {
	    return status != null ? ("ACC".equals(status) || "CCN".equals(status)) : false;
	}
	
	public boolean isCancelable() {
        return cancelable;
    }

	/**
	 * True only when valueDate is non-empty and its parsed date lies strictly after the current
	 * time. Both dates pass through Util.convertToGmt before the comparison.
	 */
	public boolean isPaymentInFuture() {
		Date gmtDate = Util.convertToGmt(getFormattedDateTime());
		Date currentDate = Util.convertToGmt(new Date());
		if (TextUtils.isEmpty(getDate())) return false;
		if (gmtDate.after(currentDate)) {
			return true;
		}
		return false;
	}
	
	public String getThirdPartyProviderName() {
		return thirdPartyProviderName;
	}

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Identity is paymentId alone, so a payment whose paymentId is null equals nothing, not even
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Payment && paymentId != null)
            return paymentId.equals(((Payment)obj).paymentId);

        return false;
    }

    /**
     * Matches equals: equal payments share a paymentId and so a hash, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return paymentId != null ? paymentId.hashCode() : 0;
    }

    /**
     * Orders newest first: a later parsed date returns a negative value, and a payment without a
     * date sorts after those with one. Equal dates with both ids set fall back to reversed String
     * order of paymentId, so ids "9" and "10" put "9" first, because "10" < "9" as text. The
     * argument must be a Payment, and the call parses and caches both dates.
     */
    @Override
	public int compareTo(Object another) {
		if (((Payment) another).getFormattedDateTime() == null)
			return getFormattedDateTime() == null ? 0 : -1;
		if (getFormattedDateTime() != null) {
			int compared = getFormattedDateTime().compareTo(((Payment) another).getFormattedDateTime());
			if (compared == 0 && (getPaymentId() != null && ((Payment) another).getPaymentId() != null) ) {
				compared = getPaymentId().compareTo(((Payment) another).getPaymentId());
				compared *= -1;
			} else {
				compared *= -1;
			}
			return compared;
		}
		return 1;

	}
	
}
