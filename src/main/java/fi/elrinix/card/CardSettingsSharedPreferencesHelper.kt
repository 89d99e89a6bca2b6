/*
 * Keeps a per-card flag map and converts the whole object to and from JSON with Gson, so callers
 * can store it as one string. fromJson returns an empty helper for empty or unparseable input.
 */
package fi.elrinix.card

import android.text.TextUtils
import com.google.gson.Gson
import java.util.HashMap

class CardSettingsSharedPreferencesHelper(val card3dsActivation: HashMap<String, Boolean> = hashMapOf()) {

    fun getIsCard3dsActivatedAtleastOnceBefore(cardId: String): Boolean {
        // Unknown card ids count as true, so fromJson("") followed by a lookup of any id returns
        // true.
        return card3dsActivation[cardId] ?: true
    }

    fun setIsCard3dsActivated(cardId: String, isActivated: Boolean) {
        card3dsActivation[cardId] = isActivated
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        fun fromJson(jsonString: String): CardSettingsSharedPreferencesHelper {
            return if (TextUtils.isEmpty(jsonString)) {
                CardSettingsSharedPreferencesHelper()
            } else {
                try {
                    Gson().fromJson(jsonString, CardSettingsSharedPreferencesHelper::class.java)
                } catch (e: Exception) {
                    CardSettingsSharedPreferencesHelper()
                }
            }
        }
    }
}
