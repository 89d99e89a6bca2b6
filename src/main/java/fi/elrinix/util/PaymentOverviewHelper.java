/*
 * Builds the Intent that opens PaymentFormActivity prefilled from one of several payment-related
 * records. It copies whichever fields the record's type offers into locals, then writes them as
 * extras. A source id is attached only when present, and at most one contact route is attached.
 */
package fi.elrinix.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fi.elrinix.activity.PaymentFormActivity;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.Claim;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.statement.TransactionEntity;

public class PaymentOverviewHelper {

    /**
     * An object of none of the five handled types, including null, leaves every field null. The
     * intent then still carries null amount, details, reference and name extras plus the
     * isFromClaim flag.
     */
    public static Intent createPaymentFormIntent(Context context, Object dataObject, boolean isFromClaim) {
        Intent intent = new Intent(context, PaymentFormActivity.class);
        String sourceId = null;
        String amount = null;
        String details = null;
        String referenceNumber = null;
        String fullName = null;
        String email = null;
        String phone = null;
        String iban = null;


        // The types differ in what they supply. Only Claim and TransactionEntity give a source id.
        // Payment gives no details, Claim gives no IBAN, and BalanceHistory and TransactionEntity
        // give no email or phone.
        if(dataObject instanceof Payment) {
            Payment payment = (Payment) dataObject;
            amount = payment.getAmount();
            referenceNumber = payment.getReferenceNumber();
            fullName = payment.getCptyName();
            email = payment.getCptyEmail();
            phone = payment.getCptyPhone();
            iban = payment.getCptyIban();
        } else if(dataObject instanceof PaymentTemplate) {
            PaymentTemplate template = (PaymentTemplate) dataObject;
            amount = template.getAmount();
            details = template.getDetails();
            referenceNumber = template.getReferenceNumber();
            fullName = template.getCptyName();
            email = template.getCptyEmail();
            phone = template.getCptyPhone();
            iban = template.getCptyIban();
        } else if(dataObject instanceof Claim) {
            Claim claim = (Claim) dataObject;
            sourceId = claim.getClaimId();
            amount = claim.getAmount();
            details = claim.getDetails();
            referenceNumber = claim.getReferenceNumber();
            fullName = claim.getCptyName();
            email = claim.getCptyEmail();
            phone = claim.getCptyPhone();
        } else if(dataObject instanceof BalanceHistory) {
            BalanceHistory completedPayment = (BalanceHistory) dataObject;
            amount = completedPayment.getAmount();
            details = completedPayment.getDetails();
            referenceNumber = completedPayment.getRefNumber();
            fullName = completedPayment.getCptyName();
            iban = completedPayment.getCptyIban();
        } else if(dataObject instanceof TransactionEntity) {
            TransactionEntity completedPayment = (TransactionEntity) dataObject;
            sourceId = completedPayment.getSourceId();
            amount = completedPayment.getAmount();
            details = completedPayment.getDetails();
            referenceNumber = completedPayment.getRefNumber();
            fullName  = completedPayment.getCptyName();
            iban  = completedPayment.getCptyIban();
        }

        if(!TextUtils.isEmpty(sourceId)) {
            intent.putExtra(PaymentFormActivity.EXTRA_SOURCE_ID, sourceId);
        }

        // These four extras are put even when null, unlike the source id and contact extras, which
        // are left out when empty.
        intent.putExtra(PaymentFormActivity.EXTRA_AMOUNT, amount);
        intent.putExtra(PaymentFormActivity.EXTRA_DETAILS, details);
        intent.putExtra(PaymentFormActivity.EXTRA_IS_FROM_CLAIM, isFromClaim);
        intent.putExtra(PaymentFormActivity.EXTRA_REFNUMBER, referenceNumber);
        intent.putExtra(PaymentFormActivity.EXTRA_FULL_NAME, fullName);
        // Only the first non-empty contact is sent, in the order email, phone, IBAN. For example,
        // a Claim with both email and phone yields just EXTRA_EMAIL.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(PaymentFormActivity.EXTRA_EMAIL, email);
        } else if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(PaymentFormActivity.EXTRA_PHONE, phone);
        } else if (!TextUtils.isEmpty(iban)) {
            intent.putExtra(PaymentFormActivity.EXTRA_IBAN, iban);
        }
        return intent;
    }

}
