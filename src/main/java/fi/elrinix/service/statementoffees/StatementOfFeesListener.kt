/*
 * Callbacks for statement-of-fees requests: failure gets a possibly null error map, success gets
 * the PDF bytes, and both default to no-ops.
 */
package fi.elrinix.service.statementoffees

import fi.elrinix.service.BaseServiceListener

import java.util.HashMap

interface StatementOfFeesListener : BaseServiceListener {
    fun onRequestStatementOfFeesFailed(errors: HashMap<String, String>?) {
        // Do nothing
    }

    fun onRequestStatementOfFeesSuccess(pdfBytes: ByteArray) {
        // Do nothing
    }
}
