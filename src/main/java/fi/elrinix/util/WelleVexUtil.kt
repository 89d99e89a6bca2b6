package fi.elrinix.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import eu.wellevex.sdk.smileid.SmileIDActivity
import eu.wellevex.sdk.videoid.VideoIDActivity
import eu.wellevex.sdklite.video.config.Environment
import fi.elrinix.data.Profile
import java.net.URL
import java.util.Locale

object WelleVexUtil {

    /**
     * The SmileID code is one above the VideoID code, so the two results can be told apart when
     * they come back.
     */
    val VIDEOID_REQUEST_CODE = 19640
    val SMILEID_REQUEST_CODE = VIDEOID_REQUEST_CODE + 1

    private const val TYPE_PASSPORT_LV: Int = 111 // Valor para Passaport en Letonia
    private const val TYPE_ID_LV: Int = 112 // Valor para ID en letonia

    private const val TYPE_ID_ES: Int = 62 // 62, valor para ID en Spain
 
    /**
     * Only LV uses the passport flag. Every other country, including a null one, gets the Spanish
     * ID type.
     */
    private fun getDocumentType(inOnPassportClicked: Boolean): Int {
        return when (CountryAttributesUtil.getProductCountry()) {
            Profile.ProductCountry.LV -> if (inOnPassportClicked) TYPE_PASSPORT_LV else TYPE_ID_LV
            else -> TYPE_ID_ES // ES selected by default
        }
    }
    private fun getLanguage(context: Context): String {
        var lang = SharedPrefHelper.getPreferredLanguage(context)
        // Falls back to the device locale language when no preferred language is stored.
        if (lang == null) lang = Locale.getDefault().language
        return lang
    }
    /**
     * During development the eID server can be set, like SharedPrefHelper's CUSTOM_DEV_* URLs: a
     * saved URL in this key replaces the live endpoint.
     */
    const val CUSTOM_DEV_WELLEVEX_URL = "CUSTOM_DEV_WELLEVEX_URL"

    private fun getVideoidUrl(context: Context): String {
        SharedPrefHelper.getSharedPrefs(context).getString(CUSTOM_DEV_WELLEVEX_URL, null)?.let { return it }
        // The two literals are always equal, so the live endpoint is always returned.
        return if ("live" == "live")
            "https://etrust-live.wellevex.eu/v2"
        else
            "https://etrust-sandbox.wellevex.eu/v2"
    }
    /**
     * Unlike the VideoID intent, this one carries no document type, only environment and language.
     */
    fun getSmileIdIntent(activity: Activity, token: String): Intent {
        val url: URL = URL(getVideoidUrl(activity))

        val intent = Intent(activity, SmileIDActivity::class.java)
        val environment = Environment(url, token)
        // The extra keys must match the SDK's names exactly, or the SDK will not see the values.
        intent.putExtra("eu.wellevex.sdk.videoid.ENVIRONMENT", environment)

        // macro to make VideoID start in different languages
        intent.putExtra("eu.wellevex.sdk.videoid.INTENT_LANGUAGE", getLanguage(activity))
        return intent
    }
    fun getVideoIdIntent(activity: Activity, token: String, isOnPassportClicked: Boolean): Intent {
        val url: URL = URL(getVideoidUrl(activity))

        val intent = Intent(activity, VideoIDActivity::class.java)
        val environment = Environment(url, token)
        intent.putExtra("eu.wellevex.sdk.videoid.ENVIRONMENT", environment)
        // macro to make VideoID start with an specific document
        intent.putExtra(
            "eu.wellevex.sdk.videoid.INTENT_DOCUMENT_TYPE", getDocumentType(isOnPassportClicked)
        )
        // macro to make VideoID start in different languages
        intent.putExtra("eu.wellevex.sdk.videoid.INTENT_LANGUAGE", getLanguage(activity))
        return intent
    }
}
