/*
 * Shows a PIN code as spaced digits inside a message dialog and dismisses the dialog by itself
 * after a timeout in seconds. newInstance stores the title, message, PIN and timeout in the
 * arguments. getAdditionalContentView inflates the PIN view and starts the countdown, which writes
 * the remaining whole seconds into tvTimeout and dismisses on finish. closeDialog and
 * onDestroyView cancel the timer so it cannot fire after the dialog is gone.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import fi.elrinix.R

class ShowPinDialog : MessageDialog() {
    private var pinContainer: View? = null
    private var displayDetailsTimer: CountDownTimer? = null;

    companion object {
        fun newInstance(title: String?,
                        message: String?,
                        pinCode: String?,
                        timeout: Int): ShowPinDialog =
                ShowPinDialog().apply {
                    arguments = Bundle().apply {
                        putString(KEY_TITLE, title)
                        putString(KEY_PIN_CODE, pinCode)
                        putInt(KEY_PIN_CODE_TIMEOUT, timeout)
                        putString(KEY_MESSAGE, message)
                    }
                }
    }

    /**
     * Puts two spaces between characters: "1234" becomes "1  2  3  4"; an empty PIN gives "".
     */
    private fun getSpacedPin(pinCode: String) =
            pinCode.toCharArray().joinToString("  ")

    /**
     * Duration is timeout × 1000 ms; a timeout of 30 gives 30000 ms, and a missing timeout reads
     * as 0, which finishes at once. A second call cancels and restarts the same timer, so the
     * countdown starts over instead of running twice.
     */
    private fun startDisplayDetailsTimer() {
        val interval = arguments!!.getInt(KEY_PIN_CODE_TIMEOUT)
        if (displayDetailsTimer == null) {
            displayDetailsTimer = object : CountDownTimer(interval.toLong() * 1000, 1L) {

                override fun onFinish() {
                    dialog?.run {
                        dismiss()
                    }
                }

                override fun onTick(milisUntilFinished: Long) {
                    tvTimeout?.run {
                        // Integer division gives whole seconds: 2500 ms shows "2". Below 1000 ms
                        // the result is 0 and is skipped, so "1" stays until the dialog closes.
                        val i = milisUntilFinished / 1000
                        if (i > 0) {
                            text = "$i"
                        }
                    }
                }
            }
        } else {
            displayDetailsTimer?.run {
                cancel()
            }
        }
        displayDetailsTimer?.run {
            start()
        }
    }

    fun closeDialog() {
        // Cancelled first so a pending onFinish cannot call dismiss a second time.
        displayDetailsTimer?.cancel()
        dialog?.run {
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Stops the ticks before the views go away, so onTick no longer writes into a destroyed
        // text view.
        displayDetailsTimer?.cancel()
        super.onDestroyView()
    }

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        pinContainer = inflater.inflate(R.layout.view_show_pin, null)
        pinContainer?.run {
            val pinCodeComponent: TextView = findViewById(R.id.input_pin_code)
            // The PIN argument is required; a missing PIN or missing arguments make the !! throw.
            pinCodeComponent.text = getSpacedPin(arguments!!.getString(KEY_PIN_CODE)!!)
        }
        startDisplayDetailsTimer()
        return pinContainer
    }
}
