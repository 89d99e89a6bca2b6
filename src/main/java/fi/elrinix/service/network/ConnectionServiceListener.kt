/*
 * Callbacks for PDF download results; both default to no-ops, so a listener overrides only what it
 * needs.
 */
package fi.elrinix.service.network

import ee.valnoria.networkv2.service.listener.NetworkServiceListener

import fi.elrinix.data.Account

interface ConnectionServiceListener : NetworkServiceListener {
    fun reportDownloadPdfFailed(account: Account?) {
        // Do nothing
    }
    fun reportDownloadPdfSuccess(account: Account?, filename: String) {
        // Do nothing
    }
}
