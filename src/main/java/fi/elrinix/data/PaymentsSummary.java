/*
 * Carries three counts, for failed payments, pending payments and payment templates, as Gson fills
 * them from JSON; each stays a string, so callers must parse it before doing arithmetic.
 */
package fi.elrinix.data;

import com.google.gson.annotations.SerializedName;

public class PaymentsSummary {

    @SerializedName("failedPaymentsCount")
    public String failedPaymentsCount;
    @SerializedName("paymentTemplatesCount")
    public String paymentTemplatesCount;
    @SerializedName("pendingPaymentsCount")
    public String pendingPaymentsCount;

    public String getFailedPaymentsCount() {
        return failedPaymentsCount;
    }

    public String getPaymentTemplatesCount() {
        return paymentTemplatesCount;
    }

    public String getPendingPaymentsCount() {
        return pendingPaymentsCount;
    }

}
