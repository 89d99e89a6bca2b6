/*
 * Wraps the TrustDefender profiling SDK for three product countries. A country selects one of
 * three fixed tmxData sets, and initThreatMetrix builds a Config from its org id and API key to
 * initialise the SDK singleton. startNewThreatMetrixSession then sends a profile request for a
 * session id through that same singleton and only logs the outcome. For a null country, or a
 * country without a settings set, init returns early and the SDK is not configured.
 */
package fi.elrinix.util

import android.content.Context
import com.threatmetrix.TrustDefender.Config
import com.threatmetrix.TrustDefender.ProfilingOptions
import com.threatmetrix.TrustDefender.TrustDefender
import fi.elrinix.data.Profile.ProductCountry
import java.util.concurrent.TimeUnit

object ThreatMetrixUtil {

    private val TAG = ThreatMetrixUtil::class.java.simpleName

    /**
     * One settings object per country; the LV, ES and FI sets differ only in line_of_business,
     * e.g. "ipfd_lv" here.
     */
    private val tmxDataLV = object : tmxData() {
        override var orgId: String = "YOUR_ORG_ID"
        override var profiled_org_id: String = "YOUR_ORG_ID"
        override var api_key: String = "YOUR_API_KEY"
        override var service_type: String = "session-policy"
        override var output_format: String = "json"
        override var event_type: String = "account_creation"
        override var session_id: String = ""
        override var policy: String = "mw"
        override var line_of_business: String = "ipfd_lv"
        override var application_name: String = "mw"
        override var input_ip_address: String = ""
        override var local_attrib_10: String = "mw"
    }
    private val tmxDataES = object : tmxData() {
        override var orgId: String = "YOUR_ORG_ID"
        override var profiled_org_id: String = "YOUR_ORG_ID"
        override var api_key: String = "YOUR_API_KEY"
        override var service_type: String = "session-policy"
        override var output_format: String = "json"
        override var event_type: String = "account_creation"
        override var session_id: String = ""
        override var policy: String = "mw"
        override var line_of_business: String = "ipfd_es"
        override var application_name: String = "mw"
        override var input_ip_address: String = ""
        override var local_attrib_10: String = "mw"
    }
    private val tmxDataFI = object : tmxData() {
        override var orgId: String = "YOUR_ORG_ID"
        override var profiled_org_id: String = "YOUR_ORG_ID"
        override var api_key: String = "YOUR_API_KEY"
        override var service_type: String = "session-policy"
        override var output_format: String = "json"
        override var event_type: String = "account_creation"
        override var session_id: String = ""
        override var policy: String = "mw"
        override var line_of_business: String = "ipfd_fi"
        override var application_name: String = "mw"
        override var input_ip_address: String = ""
        override var local_attrib_10: String = "mw"
    }

    /**
     * Maps a country to its settings; null and any ProductCountry other than ES, LV or FI give
     * null.
     */
    private fun getTmxDataForCountry(country: ProductCountry?): tmxData? = when (country) {
        ProductCountry.ES -> tmxDataES
        ProductCountry.LV -> tmxDataLV
        ProductCountry.FI -> tmxDataFI
        else -> null
    }

    fun initThreatMetrix(context: Context, country: ProductCountry?) {
        // Only orgId and api_key from the selected set reach the SDK config; e.g. country = null
        // returns here with nothing initialised.
        val tmxData = getTmxDataForCountry(country) ?: return

        val config = Config()
        config.setContext(context)
        config.setOrgId(tmxData.orgId)
        config.setApiKey(tmxData.api_key)
        // The profiling server host and a 5-second profile timeout complete the config before
        // init.
        config.setFPServer("fp-server.example")
        config.setProfileTimeout(5, TimeUnit.SECONDS)

        Log.i(TAG, "init threat metrix")
        // Initialises the shared SDK instance that startNewThreatMetrixSession later reaches
        // through getInstance().
        TrustDefender.getInstance().init(config)
    }

    /**
     * Issues a profile request tagged with sessionId and returns the options right away; the
     * result arrives later through the callback.
     */
    fun startNewThreatMetrixSession(sessionId: String): ProfilingOptions {
        val options = ProfilingOptions()
        options.setSessionID(sessionId)
        Log.i(TAG, "start new threat metrix session")
        // The callback only logs the status description, so callers get no success or failure
        // signal from this method.
        TrustDefender.getInstance().doProfileRequest(options) { result ->
            Log.i(TAG, "threat metrix session status: " + result.status.desc)
        }
        return options
    }

    /**
     * Settings schema for one country; all twelve properties are abstract, so each country object
     * has to supply every value.
     */
    abstract class tmxData {
        abstract var orgId: String
        abstract var profiled_org_id: String
        abstract var api_key: String
        abstract var service_type: String
        abstract var output_format: String
        abstract var event_type: String
        abstract var session_id: String
        abstract var policy: String
        abstract var line_of_business: String
        abstract var application_name: String
        abstract var input_ip_address: String
        abstract var local_attrib_10: String
    }
}
