/*
 * Gson-mapped response models for the credit endpoints. Every response class pairs a `data`
 * payload with a `Result` under the JSON keys "data" and "result". The payloads are nested data
 * classes whose properties are mostly nullable, so keys missing from the JSON come through as
 * null. Outstanding and overdue invoices are Parcelable through a shared `BaseInvoice` base, so
 * they can travel in Bundles or Intents.
 */
package fi.elrinix.credit

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Payment
import fi.elrinix.data.Result
import kotlinx.android.parcel.Parcelize

/**
 * The nested classes do not extend CreditResponse, so this sealed class only groups them by name,
 * and a `when` over CreditResponse does not cover them.
 */
sealed class CreditResponse {

    class GetInvoicePaymentResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result) {
        /**
         * Amounts are kept as strings, so any comparison between `amount` and `maxPayableAmount`
         * must parse them first.
         */
        data class Data(
            @SerializedName("amount") val amount: String,
            @SerializedName("maxPayableAmount") val maxPayableAmount: String,
            @SerializedName("currency") val currency: String
        )
    }


    class GetInvoicePaymentValidationResponse(
        @SerializedName("data") internal var data: Payment,
        @SerializedName("result") internal var result: Result
    )


    class GetCreditInfoResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result) {

        data class Data(
            @SerializedName("accountManagementFeeAmount") val accountManagementFeeAmount: String?,
            @SerializedName("outstandingAmount") val outstandingAmount: String?,
            @SerializedName("annualPercentageRate") val annualPercentageRate: String?,
            @SerializedName("additionalWithdraws") val additionalWithdraws: String?,
            @SerializedName("annualInterestRate") val annualInterestRate: String?,
            @SerializedName("ccy") val ccy: String?,
            @SerializedName("currency") val currency: String?,
            @SerializedName("minimumMonthlyPayment") val minimumMonthlyPayment: String?
        )
    }

    class GetCreditPaymentBankInfoResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result) {

        data class Data(
            @SerializedName("referenceNumber") val referenceNumber: String?,
            @SerializedName("recipient") val recipient: String?,
            @SerializedName("ibans") val ibans: List<Iban>?
        )

        data class Iban(
            val name: String?,
            val number: String?
        )
    }

    class GetCreditInvoicesResponse(
        @SerializedName("data") internal var data: Data,
        @SerializedName("result") internal var result: Result) {

        /**
         * Money fields mix types: `payableAmount`, `pendingAmount` and `overDueAmount` are Double,
         * while `reminderFee` and the counts stay String.
         */
        data class Data(
            val ccy: String?,
            val lateInterestFee: Double?,
            val numUnpaidInvoices: String?,
            val payableAmount: Double?,
            val pendingDueDate: String?,
            val pendingDueDays: String?,
            val pendingInvoices: List<OutstandingInvoice>?,
            val overDueDays: String?,
            val overDueAmount: Double?,
            val overDueInvoices: List<OverDueInvoice>?,
            val paidInvoices: List<PaidInvoice>?,
            val pendingAmount: Double?,
            val reminderFee: String?,
            val nextInvoiceArrivalDate: String?
        )

        @Parcelize
        open class BaseInvoice : Parcelable

        @Parcelize
        data class OutstandingInvoice(
            val amount: Double?,
            val ccy: String?,
            val dueDate: String?,
            val dueDays: String?,
            val id: String?,
            val invoiceNumber: String?,
            val paidDate: String?
        ) : BaseInvoice()

        /**
         * This class has the same fields as OverDueInvoice but is not Parcelable, so it cannot be
         * put into a Bundle as it is.
         */
        data class PaidInvoice(
            val amount: Double?,
            val ccy: String?,
            val dueDate: String?,
            val dueDays: String?,
            val id: String?,
            val invoiceNumber: String?,
            val paidDate: String?,
            val overDueDays: String?
        )

        @Parcelize
        data class OverDueInvoice(
            val amount: Double?,
            val ccy: String?,
            val dueDate: String?,
            val dueDays: String?,
            val id: String?,
            val invoiceNumber: String?,
            val paidDate: String?,
            val overDueDays: String?
        ) : BaseInvoice()
    }
}
