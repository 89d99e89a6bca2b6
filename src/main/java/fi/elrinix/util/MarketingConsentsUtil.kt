/*
 * Builds marketing consent records that pair a checkbox value and a consent type name with a
 * version string read from app resources. The sign-up and profile paths pick different version
 * strings per consent type, and share only the data-transfer one. init must be called with a
 * Context before either builder, because every version lookup reads the stored Resources.
 */
package fi.elrinix.util

import android.content.Context
import android.content.res.Resources
import fi.elrinix.R
import fi.elrinix.newprofile.service.ProfileResponse

object MarketingConsentsUtil {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var resources: Resources

    private fun getVersionForSignUp(): String {
        return resources.getString(R.string.marketing_communication_consents__signup)
    }

    private fun getVersionForProfile(): String {
        return resources.getString(R.string.marketing_communication_consents__profile)
    }

    private fun getVersionMwProfiling(): String {
        return resources.getString(R.string.marketing_communication_consents__mw_profiling)
    }

    private fun getVersion3rdPartyForSignUp(): String {
        return resources.getString(R.string.marketing_communication_consents__signup_3rd)
    }

    private fun getVersion3rdPartyForProfile(): String {
        return resources.getString(R.string.marketing_communication_consents__profile_3rd)
    }

    private fun getDataTransfer(): String {
        return resources.getString(R.string.marketing_communication_consents__marketing_data_transfer)
    }

    /**
     * Third-party and data-transfer consents get their own versions, and every other type,
     * including MARKETING_MW_PROFILING, gets the general sign-up version; e.g. MARKETING_SMS with
     * true yields (true, "MARKETING_SMS", sign-up version).
     */
    fun getSignUpMarketingVersions(consentType: ConsentType, checkBoxValue: Boolean): ProfileResponse.GetMarketingConsentsResponse.MarketingConsent? {
        return when (consentType) {
            ConsentType.MARKETING_3RD_PARTY -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getVersion3rdPartyForSignUp())
            ConsentType.MARKETING_DATA_TRANSFER -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getDataTransfer())

            else -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getVersionForSignUp())
        }

    }

    /**
     * Works like the sign-up mapping but uses profile versions, and MARKETING_MW_PROFILING gets
     * its own version here.
     */
    fun getProfileMarketingVersions(consentType: ConsentType, checkBoxValue: Boolean): ProfileResponse.GetMarketingConsentsResponse.MarketingConsent? {
        return when (consentType) {
            ConsentType.MARKETING_3RD_PARTY -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getVersion3rdPartyForProfile())
            ConsentType.MARKETING_DATA_TRANSFER -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getDataTransfer())
            ConsentType.MARKETING_MW_PROFILING -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getVersionMwProfiling())
            else -> ProfileResponse.GetMarketingConsentsResponse.MarketingConsent(checkBoxValue,
                consentType.name, getVersionForProfile())
        }

    }

    /**
     * Keeps the context's Resources so later lookups need no Context.
     */
    fun init(context: Context) {
        resources = context.resources
    }

    /**
     * Each constant's name is sent as the consent type string, so renaming one changes the records
     * built.
     */
    enum class ConsentType {
        MARKETING_EMAIL,
        MARKETING_PAPER_MAIL,
        MARKETING_PHONE,
        MARKETING_PUSH,
        MARKETING_ROBO,
        MARKETING_SMS,
        MARKETING_3RD_PARTY,
        MARKETING_DATA_TRANSFER,
        MARKETING_IPFD,
        MARKETING_IM,
        MARKETING_MW_PROFILING
    }
}
