/*
 * Requests a customer's statement of fees for an optional date range and passes the returned PDF
 * bytes, or mapped errors, to every registered StatementOfFeesListener.
 */
package fi.elrinix.service.statementoffees

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.network.request.StatementOfFeesRequestInterface
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt

import java.util.Calendar
import java.util.Date
import java.util.HashMap

class StatementOfFeesService(customService: CustomService) :
    BaseAppService<StatementOfFeesListener>(customService) {

    /**
     * Calls each listener in the list's iteration order, from first to last.
     */
    private fun reportRequestStatementOfFeesFailed(errors: HashMap<String, String>?) {
        for (listener in listeners)
            listener.onRequestStatementOfFeesFailed(errors)
    }

    private fun reportRequestStatementOfFeesSuccess(pdfBytes: ByteArray) {
        for (listener in listeners)
            listener.onRequestStatementOfFeesSuccess(pdfBytes)
    }

    /**
     * Each bound is formatted with Networking.dfServerShortWithTimeZone from its epoch
     * milliseconds, and a null bound is passed to the request as null.
     */
    fun requestStatementOfFees(customerId: String, fromDate: Calendar?, toDate: Calendar?) {
        val startDateString =
            if (fromDate == null)
                null
            else
                Networking.dfServerShortWithTimeZone.format(Date(fromDate.timeInMillis))
        val endDateString =
            if (toDate == null)
                null
            else
                Networking.dfServerShortWithTimeZone.format(Date(toDate.timeInMillis))

        // On success the whole response body is read into a byte array before the listeners are
        // called. On error the error values are mapped through UtilKt.getStringResourceByNameMap
        // first.
        Networking.doRequest(
            this,
            {
                Networking.service.create(StatementOfFeesRequestInterface::class.java)
                    .getStatementOfFeesRequest(customerId, startDateString, endDateString).await()
            },
            { statementOfFeesResponse ->
                reportRequestStatementOfFeesSuccess(statementOfFeesResponse.bytes())
            },
            onError = { errors ->
                reportRequestStatementOfFeesFailed(UtilKt.getStringResourceByNameMap(errors))
            })
    }

    override fun cleanService() {
        // Do nothing
    }

}
