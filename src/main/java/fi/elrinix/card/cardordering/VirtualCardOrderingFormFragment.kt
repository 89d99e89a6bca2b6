package fi.elrinix.card.cardordering

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.EditTextWithHintComponent
import java.util.HashMap

/**
 * The virtual card form of VirtualCardOrderingFormActivity. The phrase follows the rule of the
 * greeting setup (8 to 30 characters); the order goes through CardRepository.orderVirtualCard
 * and ends on the ordering success screen.
 */
class VirtualCardOrderingFormFragment : BaseFragment(), CardOrderingContract.Callback {

    private var greetingText: String? = null

    private val phrase get() = requireView().findViewById<EditTextWithHintComponent>(R.id.et_security_phrase)
    private val orderButton get() = requireView().findViewById<ButtonComponent>(R.id.btn_order_card)

    override fun getTitle(): String? = getString(R.string.card_ordering__order_virtual_card)

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_order_virtual_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TypefaceTextView>(R.id.tv_read_more).apply {
            text = getString(R.string.card_ordering__footer_text).getClickableSpan(requireContext(), 0, object : OnSpanClickListener {
                override fun onSpanClicked(type: Int) {
                    Util.showCardConditions(activity, true)
                }
            })
            movementMethod = LinkMovementMethod.getInstance()
        }
        orderButton.disableButtonComponent()
        orderButton.setOnClickListener {
            val intent = Intent(activity, PinCodeTransactionActivity::class.java)
            intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
            startActivityForResult(intent, 3)
        }
        phrase.editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                greetingText = s?.toString()
                val text = greetingText ?: ""
                if (text.length in 8..30) {
                    orderButton.enableButtonComponent()
                    phrase.setHint(R.string.card_security__phrase_hint)
                    phrase.setUpperHintColor(R.style.UpperHintNoError)
                } else {
                    orderButton.disableButtonComponent()
                    phrase.setHint(if (text.isEmpty()) R.string.card_security__phrase_hint else R.string.card_ordering__virtual_card__passphrase_error)
                    phrase.setUpperHintColor(if (text.isEmpty()) R.style.UpperHintNoError else R.style.UpperHintError)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            CardRepository.addListener(customService)
            CardRepository.addCallback(this)
            CardRepository.orderVirtualCard(customService, greetingText)
        }
    }

    // The callback stays registered until onDestroy: removing it while CardRepository notifies
    // its callbacks would break that loop.
    override fun onVirtualCardOrdered(cardId: String) {
        startActivity(Intent(activity, CardOrderingSuccessActivity::class.java))
        activity?.finish()
    }

    override fun onVirtualCardOrderFailed(errorMessages: HashMap<String, String>?) {
        errorMessages?.keys?.forEach {
            val dialog = MessageDialog.newInstance(getString(R.string.dialog_error__title),
                    UtilKt.getStringResourceByName(it), null, getString(R.string.btn_ok))
            fragmentManager?.let { fm -> dialog.show(fm, "showErrorDialog") }
        }
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onDestroy() {
        CardRepository.removeCallback(this)
        super.onDestroy()
    }
}
