/*
 * Shows a full-width dialog with a name, IBAN and BIC, which can be shared as one text, copied one
 * by one with a long press, or closed. onCreateView inflates the layout into rootView and only
 * then wires the buttons and long-press listeners and loads the arguments, because each of those
 * helpers does nothing while rootView is null. Argument values are copied into the public fields,
 * which the display and share steps read. onResume widens the dialog window to match its parent
 * each time the fragment resumes.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import fi.elrinix.R
import fi.elrinix.util.CopyTextUtil
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.ShareDataUtil
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class ShareAccountInformationDialogFragment : DialogFragment() {

    /**
     * Null until getBundleArguments runs in onCreateView; they are filled from the arguments, not
     * set by newInstance.
     */
    var name: String? = null
    var iban: String? = null
    var bic: String? = null
    var rootView: View? = null

    /**
     * newInstance stores the three values under the keys declared below; a null value is stored as
     * a null entry.
     */
    companion object Factory {

        fun newInstance(name: String?, iban: String?, bic: String?): ShareAccountInformationDialogFragment =
                ShareAccountInformationDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(NAME, name)
                        putString(IBAN, iban)
                        putString(BIC, bic)
                    }
                }

        const val NAME = "name"
        const val IBAN = "iban"
        const val BIC = "bic"
    }

    /**
     * Besides reading the arguments it calls showUserData, so it needs rootView to be inflated
     * first.
     */
    private fun getBundleArguments() {
        name = arguments?.getString(NAME)
        iban = arguments?.getString(IBAN)
        bic = arguments?.getString(BIC)
        showUserData()
    }

    /**
     * Builds "<name label> name <IBAN label> iban <SWIFT label> bic". String templates print a
     * null field as "null", so a missing IBAN shows up in the shared text.
     */
    private fun getDataStringToShare(): String {
        val infoToShare = "${getString(R.string.share_info_name)} $name ${getString(R.string.share_info_iban)} $iban " +
                "${getString(R.string.share_info_swift)} $bic"
        return infoToShare
    }

    /**
     * The !! throws if the fragment has no dialog or window, as when the DialogFragment is used as
     * a plain embedded fragment. The attributes are assigned back so the width change reaches the
     * window.
     */
    private fun makeDialogSizeMatchParent() {
        val params = dialog?.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window!!.attributes = params
    }

    /**
     * Each listener receives the text view itself as v, and findViewById on a view with the
     * matching id returns that view, so the copied text is whatever that view currently shows.
     * Returning true consumes the long press so no click follows.
     */
    private fun setOnLongClickListeners() {
        rootView?.apply {
            findViewById<TypefaceTextView>(R.id.name_textview).setOnLongClickListener(
                    object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            CopyTextUtil.copyTextAndShowToast(
                                    activity,
                                    getString(R.string.name_copied),
                                    v.findViewById<TypefaceTextView>(R.id.name_textview).text
                            )
                            return true
                        }
                    }
            )

            findViewById<TypefaceTextView>(R.id.iban_textview).setOnLongClickListener(
                    object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            CopyTextUtil.copyTextAndShowToast(
                                    activity,
                                    getString(R.string.iban_copied),
                                    v.findViewById<TypefaceTextView>(R.id.iban_textview).text
                            )
                            return true
                        }
                    }
            )

            findViewById<TypefaceTextView>(R.id.swift_textview).setOnLongClickListener(
                    object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            CopyTextUtil.copyTextAndShowToast(
                                    activity,
                                    getString(R.string.swift_copied),
                                    v.findViewById<TypefaceTextView>(R.id.swift_textview).text
                            )
                            return true
                        }
                    }
            )
        }
    }

    private fun setUpBtns(root: View?) {
        root?.apply {
            findViewById<ImageView>(R.id.close_dialog_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The qualified this picks the fragment's context; inside root?.apply a bare
                    // context would resolve to the View's.
                    FirebaseTracker.trackEvent(this@ShareAccountInformationDialogFragment.context,
                            FirebaseTracker.Event.Close, FirebaseTracker.Screen.IBANdetails)
                    dialog?.dismiss()
                }
            })

            // Tracks the share event first, then builds the text from the current field values at
            // tap time.
            findViewById<ButtonComponent>(R.id.share_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    FirebaseTracker.trackEvent(this@ShareAccountInformationDialogFragment.context,
                            FirebaseTracker.Event.SharePA, FirebaseTracker.Screen.IBANdetails)
                    val data: String = getDataStringToShare()
                    ShareDataUtil.shareInfo(activity, data, getString(R.string.share_info_subject))
                }
            })
        }
    }

    /**
     * Only non-null values are written, so a missing argument leaves the layout's text in that
     * view.
     */
    private fun showUserData() {
        rootView?.apply {
            name?.apply {
                findViewById<TypefaceTextView>(R.id.name_textview).text = name
            }
            iban?.apply {
                findViewById<TypefaceTextView>(R.id.iban_textview).text = iban
            }
            bic?.apply {
                findViewById<TypefaceTextView>(R.id.swift_textview).text = bic
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.share_account_information_dialog, container, false)
        setUpBtns(rootView)
        setOnLongClickListeners()
        getBundleArguments()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the full width is applied again after the dialog comes back to
        // the foreground.
        makeDialogSizeMatchParent()
    }

}
