/*
 * Keeps a per-user flag saying whether the signup success was seen, and round-trips the whole
 * object through Gson, so the map field name signupSuccessNotSeen becomes the JSON key.
 */
package fi.elrinix.moneyplanning

import android.text.TextUtils

import com.google.gson.Gson

class SignupFinishedPreferencesHelper(private var signupSuccessNotSeen: HashMap<String?, Boolean?>) {

    constructor() : this(HashMap())

    fun isSignupSuccessSeenByUser(userId: String): Boolean? {
        // A user with no entry counts as having seen it, so the result is true unless false was
        // stored for that user.
        val isSignupSeen = signupSuccessNotSeen[userId]
        return if (isSignupSeen != null) {
            isSignupSeen
        } else true
    }

    fun setSignupSuccessSeenByUser(userId: String, seen: Boolean) {
        signupSuccessNotSeen[userId] = seen
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * An empty string, or JSON that throws while parsing, yields an empty helper; for example,
         * {"signupSuccessNotSeen":{"u1":false}} makes u1 unseen and every other user seen.
         */
        fun fromJson(jsonString: String): SignupFinishedPreferencesHelper {
            var helper =
                SignupFinishedPreferencesHelper(HashMap())
            try {
                if (TextUtils.isEmpty(jsonString)) {
                    return helper
                }
                helper = Gson().fromJson(
                    jsonString,
                    SignupFinishedPreferencesHelper::class.java
                )
            } catch (e: Exception) {
                // ignore, just use default
            }
            return helper
        }
    }
}
