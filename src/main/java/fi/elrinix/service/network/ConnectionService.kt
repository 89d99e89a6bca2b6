/*
 * Downloads a PDF from a URL into a file and tells the registered ConnectionServiceListeners how
 * it went. requestDownloadPdf hands the fetch and the file write to Networking.doRequest, and both
 * outcomes reach the listeners through the private report methods.
 */
package fi.elrinix.service.network

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.data.Account
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log

import java.io.File
import java.io.FileOutputStream

class ConnectionService(customService: CustomService) :
    BaseAppService<ConnectionServiceListener>(customService) {

    companion object {
        @JvmField
        val TAG: String = ConnectionService::class.java.name
    }

    /**
     * Calls listeners from last to first. The bound check skips the starting index, so with three
     * listeners the calls go to 2, then 1, then 0.
     */
    private fun reportDownloadPdfFailed(account: Account?) {
        var i = listeners.size
        while (i >= 0) {
            if (i < listeners.size) {
                listeners[i].reportDownloadPdfFailed(account)
            }
            i--
        }
    }

    private fun reportDownloadPdfSuccess(account: Account?, filename: String) {
        var i = listeners.size
        while (i >= 0) {
            if (i < listeners.size) {
                listeners[i].reportDownloadPdfSuccess(account, filename)
            }
            i--
        }
    }

    fun requestDownloadPdf(account: Account?, pdfUrl: String?, path: File?, fileName: String){
        Log.d(TAG, "requestAccountStatementInPdf()")

        // A null or blank URL fails at once, without any request.
        if(pdfUrl.isNullOrBlank()) {
            reportDownloadPdfFailed(account)
            return
        }

        Networking.doRequest(
            this,
            { Networking.webService.create(PdfRequestInterface::class.java).getPdf(pdfUrl).await() },
            { responseBody ->
                val outputFile = File(path, fileName)
                // use closes the stream even if the write throws. An existing file is overwritten,
                // and a null path leaves the file relative to fileName.
                FileOutputStream(outputFile.absolutePath).use { outputStream ->
                    outputStream.write(responseBody.bytes())
                }
                reportDownloadPdfSuccess(account, fileName)
            },
            onError = {
                reportDownloadPdfFailed(account)
            })
    }

    override fun cleanService() {
        // Do nothing
    }

}
