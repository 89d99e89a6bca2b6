/*
 * Runs the loyalty opt-in screen. It inflates the content, turns two phrases of a legal sentence
 * into clickable links, and wires up a read-more dialog and a join button. The presenter is
 * created and attached in onCreate, detached in onPause and onDestroy, and attached again in
 * onResume, so repository results reach this view only while it is attached. Joining goes through
 * the presenter, which calls returnOptInSuccess to set RESULT_OK and closeView to finish the
 * activity; a back press sets RESULT_CANCELED instead. Error codes come back as string resource
 * names and are shown in a MessageDialog.
 */
package fi.elrinix.loyalty

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class LoyaltyOptInFragment : BaseFragment(), LoyaltyOptInContract.View {

    var presenter: LoyaltyOptInContract.Presenter? = null
    /**
     * Span ids handed to each CustomClickableSpan and compared in onSpanClickedListener; terms is
     * 0 and privacy policy is 1.
     */
    private var SPAN__TERMS_AND_CONDITIONS: Int = 0
    private val SPAN__PRIVACY_POLICY: Int = 1

    companion object Factory {
        val TAG: String = LoyaltyOptInFragment::class.java.simpleName

        /**
         * The gift card id is stored under LoyaltyOptInActivity.EXTRA_GIFT_CARD_CODE; a null id is
         * stored as null.
         */
        fun newInstance(giftCardId: String?): LoyaltyOptInFragment {
            val loyaltyOptInFragment = LoyaltyOptInFragment()

            val args = Bundle()
            args.putString(LoyaltyOptInActivity.EXTRA_GIFT_CARD_CODE, giftCardId)
            loyaltyOptInFragment.arguments = args

            return loyaltyOptInFragment
        }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.LoyaltyOptIn
    }

    override fun getTitle(): String {
        return getString(R.string.loyalty_center__title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // This is the inflated root from onCreateView, or null before the view exists or after it
        // is destroyed; the cast throws if the root is not a ViewGroup.
        return view as ViewGroup?
    }

    /**
     * Records the decline and marks the result cancelled before navigating back, so the caller
     * sees RESULT_CANCELED.
     */
    override fun onBackPressed(): Boolean {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptInNo)
        activity?.setResult(Activity.RESULT_CANCELED)
        onBackNavigation()

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built with BaseFragment's customService and attached before any view
        // has been inflated.
        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val optInView = inflater.inflate(R.layout.view_loyalty_opt_in_content, container, false)
        optInView?.let {
            val tvReadMore = it.findViewById<TextView>(R.id.tv_loyalty_opt_in__terms_and_privacy_policy)
            initTermsAndPrivacyPolicy(tvReadMore)
        }

        return optInView
    }

    override fun onDestroy() {
        presenter?.detach()

        super.onDestroy()
    }

    override fun onPause() {
        // Detaching on pause stops repository callbacks from reaching a view that is no longer in
        // the foreground.
        presenter?.detach()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TypefaceTextView>(R.id.tv_loyalty_opt_in__read_more)
            .setOnClickListener(View.OnClickListener {
                openReadMoreDialog()
            })

        view.findViewById<ButtonComponent>(R.id.btn__opt_in).setOnClickListener(View.OnClickListener {
            handleOptIn()
        })
    }

    override fun returnOptInSuccess() {
        activity?.setResult(Activity.RESULT_OK)
    }

    override fun showError(errorCode: String?) {
        // The error dialog appears only when customService has a signUpService; otherwise the
        // error is dropped. errorCode is resolved as the name of a string resource.
        customService?.signUpService?.let {
            val codeTranslation = UtilKt.getStringResourceByName(errorCode)
            showErrorDialog(codeTranslation, resources.getString(R.string.dialog_error__title), resources.getString(R.string.btn_ok))
        }
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    /**
     * Finds each phrase in fullText and covers it with a span. Example: "Read Terms and Privacy"
     * with "Terms" gives [5,10) and with "Privacy" gives [15,22). A phrase that is not found gives
     * -1, which is clamped to 0, so the span covers that many characters from the start of the
     * text. setSpan throws if the phrase is longer than fullText.
     */
    private fun getClickableSpan(fullText: String, termsAndConditions: String, privacyPolicy: String): SpannableString {
        val spannableString = SpannableString(fullText)

        val tncStartIndex: Int = fullText.indexOf(termsAndConditions).run { Math.max(this, 0) }
        val ppStartIndex: Int = fullText.indexOf(privacyPolicy).run { Math.max(this, 0) }

        // The font and colour are shared by both spans; a null font leaves the paint's typeface
        // unchanged.
        val typeFace = Typeface.createFromAsset(context?.assets, "fonts/Rubik-Medium.ttf")
        val textColor = ResourcesCompat.getColor(resources, R.color.deepBlue, null)

        spannableString.setSpan(
            CustomClickableSpan(SPAN__TERMS_AND_CONDITIONS, textColor, typeFace, onSpanClickedListener),
            tncStartIndex,
            tncStartIndex + termsAndConditions.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            CustomClickableSpan(SPAN__PRIVACY_POLICY, textColor, typeFace, onSpanClickedListener),
            ppStartIndex,
            ppStartIndex + privacyPolicy.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * Property initialisers run when the fragment is constructed, so this listener already exists
     * when onCreateView builds the spans. It maps a span id to a tracking event and the matching
     * document, and ignores any other id.
     */
    private val onSpanClickedListener = object : OnSpanClickListener {

        override fun onSpanClicked(type: Int) {
            Log.d(TAG, "type: $type")

            if (type == SPAN__PRIVACY_POLICY) {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptInPP)
                Util.showLoyaltyPrivacyPolicy(context, true)
            } else if (type == SPAN__TERMS_AND_CONDITIONS) {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptInTC)
                Util.showLoyaltyTermsAndConditions(context, true)
            }
        }
    }

    /**
     * The request runs asynchronously; the outcome arrives through the presenter's repository
     * listener.
     */
    private fun handleOptIn() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptInJoin)
        presenter?.enableLoyaltyToggled(true)
    }

    private fun initPresenter() {
        presenter = LoyaltyOptInPresenter(customService)
        presenter?.attach(this)
    }

    /**
     * Fills the legal text view with the span-decorated string.
     */
    private fun initTermsAndPrivacyPolicy(tvTermsAndPrivacyPolicy: TextView) {
        val fullText = getString(R.string.loyalty_opt_in__terms_and_conditions_and_privacy_policy)
        val termsAndConditions = getString(R.string.loyalty_opt_in__clickable_terms_and_conditions)
        val privacyPolicy = getString(R.string.loyalty_opt_in__clickable_privacy_policy)

        tvTermsAndPrivacyPolicy.text = getClickableSpan(fullText, termsAndConditions, privacyPolicy)
        // Without LinkMovementMethod the spans would be drawn but taps would never reach
        // ClickableSpan.onClick.
        tvTermsAndPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openReadMoreDialog() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.LoyaltyOptInReadMore)
        val loyaltyReadMore = MessageDialog.newInstance(
            resources.getString(R.string.loyalty_read_more__title),
            resources.getString(R.string.loyalty_read_more__content),
            null,
            null
        )

        // The dialog is shown only while fragmentManager is non-null.
        fragmentManager?.let {
            loyaltyReadMore.show(it, "showLoyaltyReadMoreDialog")
        }
    }

    private fun showErrorDialog(message: String, title: String, buttonText: String) {
        val messageDialog = MessageDialog.newInstance(
            title,
            message,
            null,
            buttonText
        )

        fragmentManager?.let {
            messageDialog.show(it, "showErrorDialog")
        }
    }

    /**
     * A nested class, not an inner one, so it holds no fragment reference of its own, only the
     * listener it is given. On a click it passes its type id to that listener.
     */
    class CustomClickableSpan(private val type: Int,
                              private val spanColor: Int,
                              private val font: Typeface?,
                              private val listener: OnSpanClickListener
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onSpanClicked(type)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link colour and underline; the lines after it override the
            // colour, turn the underline off and apply the font when one is set.
            super.updateDrawState(ds)

            font?.let { ds.typeface = it }

            ds.color = spanColor
            ds.isUnderlineText = false
        }
    }

}
