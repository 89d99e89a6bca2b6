/*
 * Makes onConfirmPaymentSuccess abstract, so every implementer must handle confirmed payments.
 */
package fi.elrinix.service.payments

import fi.elrinix.data.Payment

interface BackgroundPaymentServiceListener : PaymentsServiceListener {

    override fun onConfirmPaymentSuccess(payment: Payment)

}
