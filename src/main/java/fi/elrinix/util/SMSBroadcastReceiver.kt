/*
 * Receives SMS Retriever broadcasts and, on a successful retrieval, extracts the first six-digit
 * run from the message and hands it to the registered listener as characters.
 */
package fi.elrinix.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

class SMSBroadcastReceiver : BroadcastReceiver() {
    interface OTPListener{
        fun onOTPReceived(otp: CharArray)
    }

    /**
     * Set by the owner before the broadcast arrives; when it is null, a found code is dropped.
     */
    var otpListener: OTPListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras: Bundle? = intent.extras
            // The cast is to a non-null type, so missing extras or status throw here.
            val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (smsRetrieverStatus.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    var message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Matches the first six consecutive digits anywhere, so "Code 1234567" yields
                    // 123456.
                    val pattern = Pattern.compile("\\d{6}")
                    val matcher = pattern.matcher(message)
                    if (matcher.find()) {
                        otpListener?.onOTPReceived(matcher.group(0).toCharArray())
                    }
                }
            }
        }
    }
}
