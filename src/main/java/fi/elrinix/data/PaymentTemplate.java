/*
 * Models a saved payment template as Gson fills it from JSON. It offers the same counterparty
 * fallback as Payment, but identity and order come from the template itself: equality by
 * templateId and sorting by templateName. Paging uses rowNo.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.Item;

public class PaymentTemplate extends Item {

	@SerializedName("accountId")
	public String accountId;
	@SerializedName("amount")
	public String amount;
	@SerializedName("cptyBankCode")
	public String cptyBankCode;
	@SerializedName("cptyEmail")
	public String cptyEmail;
	@SerializedName("cptyIban")
	public String cptyIban;
	@SerializedName("cptyName")
	public String cptyName;
	@SerializedName("cptyPhone")
	public String cptyPhone;
	@SerializedName("details")
	public String details;
	@SerializedName("rowNo")
	public String rowNo;
	@SerializedName("templateId")
	public String templateId;
	@SerializedName("templateName")
	public String templateName;
	@SerializedName("referenceNumber")
	public String referenceNumber;

	/**
	 * First non-empty of IBAN, email and phone in that order, or null when all three are empty.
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

    public double getAmountAsDouble() {
        return TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount);
    }

	public String getCptyBankCode() {
		return cptyBankCode;
	}

	public String getCptyEmail() {
		return cptyEmail;
	}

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

	/**
	 * Returns details alone, without the fallbacks that Payment.getDescription applies.
	 */
	public String getDescription() {
		return details;
	}

	public String getDetails() {
		return details;
	}
	
	public String getReferenceNumber() {
		return referenceNumber;
	}
	
	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}

	@Override
	public String getPagingId() {
		return rowNo;
	}

	public String getRowNo() {
		return rowNo;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

    /**
     * Equal only when this templateId is non-null and matches the other template's; a null id
     * equals nothing.
     */
    @Override
	public boolean equals(Object obj) {
        if (obj instanceof PaymentTemplate && templateId != null)
            return templateId.equals(((PaymentTemplate) obj).templateId);

        return false;
	}
	
	/**
	 * Sorts by templateName ignoring case, in reverse order: "Rent" against "bills" compares
	 * positive and is negated, so "Rent" comes first. The result is -1 when this name is null or
	 * the argument is not a PaymentTemplate, and the other template's name must be non-null.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof PaymentTemplate && templateName != null) {
			return templateName.compareToIgnoreCase(((PaymentTemplate) o).templateName) * -1;
		}
		
		return -1;
	}

}
