/*
 * Holds app-wide helpers in a singleton. init must run first: it caches locale-bound Resources and
 * the package name, which getStringResourceByName uses to turn server message codes into
 * translated text, one code at a time or per message list. The other helpers check whether the
 * selected account has a credit line and turn an expiry date into a days-or-hours countdown
 * string.
 */
package fi.elrinix.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils

import ee.valnoria.networkv2.service.`object`.Result

import fi.elrinix.R
import fi.elrinix.main.MainRepository

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

object UtilKt {

    /**
     * True only when a selected balance exists and it carries an available credit amount; any null
     * on the way gives false.
     */
    val isUserWithCreditLine: Boolean
        get() {
            val balance = MainRepository.selectedAccountBalance
            return (balance != null && balance.availableCreditAmount != null)
        }

    /**
     * Set by init; reading this or packageName before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resources: Resources
    lateinit var packageName: String

    fun init(context: Context) {
        val deviceLocale: Locale = Locale.getDefault()
        resources = getLocalizedResources(context, deviceLocale)
        packageName = context.packageName
    }

    /**
     * Creates a new [Resources] object on each call.
     *
     * @param context    used to get up-to-date [Resources]
     * @param desiredLocale to be applied
     * @return localized resources
     */
    @Suppress("DEPRECATION")
    private fun getLocalizedResources(context: Context, desiredLocale: Locale): Resources {
        var conf: Configuration = context.resources.configuration
        // Copies the configuration so setLocale does not change the one used by the context's own
        // Resources.
        conf = Configuration(conf)
        conf.setLocale(desiredLocale)
        val localizedContext: Context = context.createConfigurationContext(conf)
        return localizedContext.getResources()
    }

    fun getStringResourceByNameMap(trackInternalCodes: ArrayList<Result.Message>?): HashMap<String, String> {
        val codeMap = HashMap<String, String>()
        if (trackInternalCodes != null && trackInternalCodes.isNotEmpty()) {
            for (message in trackInternalCodes) {
                // Messages without a code are skipped; a repeated code simply overwrites its entry
                // with the same text.
                message.code?.let {
                    val translatedString = getStringResourceByName(it)
                    codeMap[it] = translatedString
                }
            }
        }
        return codeMap
    }

    fun getStringResourceByName(resultCode: String?): String {
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws, so
        // the catch returns the raw code instead.
        val aString: Int = resources.getIdentifier(resultCode, "string", packageName)
        try {
            return when {
                !TextUtils.isEmpty(resources.getString(aString)) -> resources.getString(aString)
                resultCode != null -> resultCode
                else -> ""
            }
        } catch (e: Exception) {
            if (resultCode != null) {
                return resultCode
            }
        }
        return ""
    }

    fun getMarketPlaceExpirationTime(context: Context, expirationDate:String?):String{
        val date = Util.getFormattedDateTime(expirationDate)
        var expiration = ""
        if(date != null){
            // A past date gives a negative diff, so both counts are at most 0 and the
            // less-than-an-hour text is chosen.
            val diff = date.time - System.currentTimeMillis()
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val daysDiff = TimeUnit.MILLISECONDS.toDays(diff)
            // Example: 50 hours left gives daysDiff 2 and the days text with 2; 30 hours gives
            // daysDiff 1 and the single-day text; 5 hours gives the hours text with 5.
            expiration = when{
                daysDiff > 1L -> {
                    val expires = context.getString(R.string.marketplace__expires_days)
                    java.lang.String.format(expires, daysDiff)
                }
                daysDiff == 1L -> context.getString(R.string.marketplace__expires_day)
                hours > 1L -> {
                    val expires = context.getString(R.string.marketplace__expires_hours)
                    java.lang.String.format(expires, hours)
                }
                hours == 1L -> context.getString(R.string.marketplace__expires_hour)
                else ->context.getString(R.string.marketplace__expires_less_than_hour)
            }
        }
        // Stays empty when getFormattedDateTime returns null.
        return expiration
    }
}
