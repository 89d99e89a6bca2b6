/*
 * Works out the user's product country and derives number separators and date formats from it. The
 * country comes from the first profile that has one across several repositories, and otherwise
 * from the last used phone number. Every formatter call re-resolves the country, so its result
 * follows whichever profile is loaded at that moment. With no country, formatting falls back to
 * the device's default locale.
 */
package fi.elrinix.util

import android.content.Context
import com.facebook.FacebookSdk
import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.data.Profile
import fi.elrinix.main.MainRepository
import fi.elrinix.main.SignUpRepository
import fi.elrinix.main.SplashRepository
import fi.elrinix.pin.PinCodeRepository
import java.text.DateFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object CountryAttributesUtil {
    /**
     * Returns an empty string when no country resolves.
     */
    fun getProductCountryName(context: Context): String {
        return when (productCountry) {
            Profile.ProductCountry.FI -> context.getString(R.string.country_finland)
            Profile.ProductCountry.ES -> context.getString(R.string.country_spain)
            Profile.ProductCountry.LV -> context.getString(R.string.country_latvia)
            null -> ""
        }
    }

    /**
     * Precedence runs from the splash profile to the sign-up user profile, the PIN code profile,
     * the main profile, and SignUpRepository's own value. Only after all of these does it fall
     * back to the phone number.
     */
    val productCountry: Profile.ProductCountry?
        @JvmName("productCountry") get() {
            val country = SplashRepository.profile?.productCountry ?:
            SignUpRepository.userProfile?.productCountry ?:
            PinCodeRepository.profile?.productCountry ?:
            MainRepository.profile?.productCountry ?: SignUpRepository.productCountry

            return country ?: getUserPhoneNumberCountry()
        }

    /** The getter form in which most callers read productCountry. */
    fun getProductCountry(): Profile.ProductCountry? = productCountry

    /**
     * Locale(country.name) treats the enum name as a language code, which Locale lowercases. FI
     * therefore gives Finnish symbols, for example a decimal comma.
     */
    fun getGroupingSeparator(): Char {
        val country = productCountry
        return when (country) {
            null -> DecimalFormatSymbols.getInstance().groupingSeparator
            else -> DecimalFormatSymbols.getInstance(Locale(country.name)).groupingSeparator
        }
    }

    fun getDecimalSeparator(): Char {
        val country = productCountry
        return when (country) {
            null -> DecimalFormatSymbols.getInstance().decimalSeparator
            else -> DecimalFormatSymbols.getInstance(Locale(country.name)).decimalSeparator
        }
    }

    /**
     * With a country, the pattern is always day-month-year plus time built from the derived
     * separator, so '.' gives dd.MM.yyyy HH:mm:ss. Without one, the default locale's style
     * applies.
     */
    fun getFormatedDateTime(): DateFormat {
        return when (productCountry) {
            null -> DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.MEDIUM
            )
            else -> {
                val separator = getDateSeparator()
                SimpleDateFormat("dd${separator}MM${separator}yyyy HH:mm:ss")
            }
        }
    }

    fun getFormatedDate(): DateFormat {
        return when (productCountry) {
            null -> DateFormat.getDateInstance(
                DateFormat.SHORT
            )
            else -> {
                val separator = getDateSeparator()
                SimpleDateFormat("dd${separator}MM${separator}yyyy")
            }
        }
    }

    fun getFormatedDateTimeShort(): DateFormat {
        return when (productCountry) {
            null -> DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT
            )
            else -> {
                val separator = getDateSeparator()
                SimpleDateFormat("dd${separator}MM${separator}yyyy - HH:mm")
            }
        }
    }

    /**
     * Formats the current moment in the short style and takes the first separator character found.
     * A day.month.year short date yields '.'.
     */
    fun getDateSeparator(): Char {
        val country = productCountry
        val inputText = when (country) {
            null -> DateFormat.getInstance().format(Date())
            else -> {
                DateFormat.getDateInstance(DateFormat.SHORT, Locale(country.name)).format(Date())
            }
        }
        // [^\\w] matches any character that is not a letter, digit or underscore.
        val pattern = Pattern.compile("[^\\w]").matcher(inputText)

        // Falls back to '/' when the formatted text contains no such character.
        return if (pattern.find()) {
            pattern.group(0)[0]
        } else '/'
    }

    /**
     * Maps the region code of the last used phone number to a ProductCountry, or returns null when
     * no enum value matches.
     */
    private fun getUserPhoneNumberCountry(): Profile.ProductCountry? {
        val userRegion = PhoneUtils.getCountryAbbreviationFromPhoneNumber(
                SharedPrefHelper.getLastUsedPhoneNumber(FacebookSdk.getApplicationContext() as CustomApplication))
        if (userRegion != null) {
            for (productCountry in Profile.ProductCountry.values()) {
                // The comparison ignores case, and the first matching enum name wins.
                if (userRegion.toUpperCase() == productCountry.name.toUpperCase()) {
                    return productCountry
                }
            }
        }
        return null
    }

}
