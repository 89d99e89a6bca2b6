/*
 * Shows a choice between normal and express delivery for a debit card order and hands every
 * decision to a presenter. onCreate builds and attaches the presenter; onViewCreated wires the two
 * delivery rows and the order button to it, then asks it to load data. The presenter answers
 * through the view methods, which mark the chosen method, show fees and row visibility, and enable
 * the button. An order goes through a PIN screen started with request code 3, whose OK result is
 * passed back to the presenter before showNextView opens the success screen.
 */
package fi.elrinix.card.cardordering

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class CardOrderingDeliveryMethodFragment : BaseFragment(), CardDeliveryMethodContract.View {

    /**
     * Both typefaces are set in onCreate and read by toggleDeliveryMethod, which therefore must
     * not run before onCreate or the lateinit access throws.
     */
    lateinit var typefaceBold: Typeface
    lateinit var typefaceRegular: Typeface
    /**
     * Span type given to getClickableSpan; the listener below ignores the type, so any click on
     * the span opens the terms.
     */
    private var TYPE_READ_MORE = 0
    var presenter: CardDeliveryMethodContract.Presenter? = null

    /**
     * Handles taps on the clickable footer span by opening the debit card terms with false as the
     * second argument.
     */
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            Util.showDebitCardTermsAndConditions(activity, false)
        }
    }


    companion object Factory {
        private val TAG: String = CardOrderingDeliveryMethodFragment::class.java.simpleName

        fun newInstance(): CardOrderingDeliveryMethodFragment {
            return CardOrderingDeliveryMethodFragment()
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.card_ordering__title_order_debit_card)
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }
    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_delivery_method, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod, which is
        // why the movement method is set right after the text.
        val textView = this.requireView().findViewById(R.id.tv_read_more) as TextView
        val readMoreText = getString(R.string.card_delivery_method__footer_text)
        // context!! throws if the fragment is detached; it is attached here because onViewCreated
        // is running.
        textView.text = readMoreText.getClickableSpan(context!!, TYPE_READ_MORE, onSpanClickedListener)
        this.requireView().findViewById<TypefaceTextView>(R.id.tv_read_more).movementMethod = LinkMovementMethod.getInstance()

        // The strings sent by these two rows are the same keys toggleDeliveryMethod matches, so
        // renaming one side breaks the checkbox update.
        val deliveryMethodNormal = this.requireView().findViewById<LinearLayout>(R.id.container_normal)
        deliveryMethodNormal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter?.cardTypeChosen("PLASTIC")
            }
        })

        val deliveryMethodFast = this.requireView().findViewById<LinearLayout>(R.id.container_fast)
        deliveryMethodFast.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter?.cardTypeChosen("PLASTIC_EXPRESS")
            }
        })

        this.requireView().findViewById<ButtonComponent>(R.id.btn_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter?.orderCardClicked()
            }
        })

        // Called last so all views and listeners exist before the presenter calls back into
        // methods that use requireView.
        presenter?.loadData()
    }

    private fun initPresenter() {
        presenter = CardDeliveryMethodPresenter(customService)
        presenter?.attach(this)
    }

    /**
     * The presenter is created here, before onViewCreated, so it is non-null when loadData and the
     * click listeners use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        typefaceBold = Typeface.createFromAsset(activity?.assets, "fonts/Rubik-Medium.ttf")
        typefaceRegular = Typeface.createFromAsset(activity?.assets, "fonts/Rubik-Regular.ttf")
        initPresenter()
    }

    override fun showNextView() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Screen.PhysicalCardOrdered)
        val intent = Intent(activity, CardOrderingSuccessActivity::class.java)
        startActivity(intent)
        activity?.finish()
    }

    override fun showError(errorCode: String?) {
        showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
    }

    /**
     * Bolds the chosen label and checks its box while resetting the other; any value other than
     * the two keys leaves both rows unchanged.
     */
    override fun toggleDeliveryMethod(deliveryMethod: String) {
        when (deliveryMethod) {
            "PLASTIC" -> {
                this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_normal).typeface = typefaceBold
                this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_fast).typeface = typefaceRegular
                this.requireView().findViewById<ImageView>(R.id.checkbox_delivery_method_normal).setImageResource(R.drawable.checkbox_checked)
                this.requireView().findViewById<ImageView>(R.id.checkbox_delivery_method_fast).setImageResource(R.drawable.checkbox_unchecked)
            }
            "PLASTIC_EXPRESS" -> {
                this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_fast).typeface = typefaceBold
                this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_normal).typeface = typefaceRegular
                this.requireView().findViewById<ImageView>(R.id.checkbox_delivery_method_fast).setImageResource(R.drawable.checkbox_checked)
                this.requireView().findViewById<ImageView>(R.id.checkbox_delivery_method_normal).setImageResource(R.drawable.checkbox_unchecked)
            }
        }
    }

    override fun showDeliveryMethodNormal(isVisible: Boolean) {
        this.requireView().findViewById<LinearLayout>(R.id.container_normal).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showDeliveryMethodFast(isVisible: Boolean) {
        this.requireView().findViewById<LinearLayout>(R.id.container_fast).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The normal fee reads free when empty or zero; for example "0.00" parses to 0.0 and shows the
     * free string, while "4.90" is formatted with the currency symbol. An empty fast fee leaves
     * that label's existing text untouched.
     */
    override fun showDeliveryMethodsFees(priceNormal: String, priceFast: String, currency: String) {


        var priceNormalInSetCurrency = getString(R.string.free)

        // isEmpty is checked first, so parseBigDecimal never receives an empty string.
        if (!priceNormal.isEmpty() && Util.parseBigDecimal(priceNormal).toDouble() != 0.0) {
            priceNormalInSetCurrency = UIUtil.formatAmount(priceNormal, Util.getCurrencySymbol(currency))
        }

        if (!priceFast.isEmpty()) {
            this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_fast).text = String.format(getString(R.string.card_delivery_method__fast), UIUtil.formatAmount(priceFast, Util.getCurrencySymbol(currency)))
        }

        this.requireView().findViewById<TypefaceTextView>(R.id.tv_delivery_method_normal).text = String.format(getString(R.string.card_delivery_method__normal), priceNormalInSetCurrency)
    }

    override fun enableButton(isEnabled: Boolean) {
        if (isEnabled) {
            this.requireView().findViewById<ButtonComponent>(R.id.btn_order).enableButtonComponent()
        } else {
            this.requireView().findViewById<ButtonComponent>(R.id.btn_order).disableButtonComponent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 3 with RESULT_OK reaches the presenter; a cancelled PIN entry is
        // ignored and the order does not continue.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            presenter?.passcodeSuccess()
        }
    }


    /**
     * Starts the PIN screen with a confirmation header; the result arrives in onActivityResult
     * under the same code 3.
     */
    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
        startActivityForResult(intent, 3)
    }


    override fun closeView() {
        activity?.finish()
    }

    /**
     * The dialog is shown only when a fragment manager exists; otherwise the error is dropped
     * without notice.
     */
    private fun showErrorDialog(
        message: String,
        title: String
    ) {
        val messageDialog =
            MessageDialog.newInstance(title, message, null, resources.getString(R.string.btn_ok))
        val fragmentManager = this.fragmentManager
        if (fragmentManager != null) {
            messageDialog.show(fragmentManager, "showErrorDialog")
        }
    }

    /**
     * Forwards the presenter's network callbacks to the matching BaseFragment handlers.
     */
    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The cast keeps the nullable type, so it yields null instead of throwing when no view
        // exists yet.
        return view as ViewGroup?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a fragment
        // that is being destroyed.
        presenter?.detach()
        super.onDestroy()
    }
}
