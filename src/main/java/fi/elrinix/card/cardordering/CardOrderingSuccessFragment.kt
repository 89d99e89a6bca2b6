/*
 * Shows the result screen after a card order, filling a header, an arrival-date line and a card
 * preview from data the presenter supplies. onViewCreated wires the return button and builds the
 * presenter, which is attached and told to close the current registration flow. Each onResume
 * attaches it again and requests card data, which comes back through showCardData. onDestroyView
 * detaches it. Most other View callbacks only forward to the base class.
 */
package fi.elrinix.card.cardordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.card.CardComponent
import fi.elrinix.util.html
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class CardOrderingSuccessFragment : BaseFragment(), CardOrderingContract.View {
    /**
     * Stays null until onViewCreated runs initPresenter, so every use goes through a safe call.
     */
    var presenter: CardOrderingContract.Presenter? = null

    // "MW_D" is the physical card type, "MW_V" the virtual one
    private fun changeHeaderAndDescriptionTextsBasedOnType(type: String) {
        // Any other type leaves both texts as the layout sets them.
        if ("MW_D" == type) {
            requireView().findViewById<TypefaceTextView>(R.id.tv_header).text = getString(R.string.card_ordering_success__title_physical)
            requireView().findViewById<TypefaceTextView>(R.id.tv_card_order_success__virtual_card_content).text = getString(R.string.card_ordering_success__content_physical)
        } else if ("MW_V" == type) {
            requireView().findViewById<TypefaceTextView>(R.id.tv_header).text = getString(R.string.card_ordering_success__title_virtual)
            requireView().findViewById<TypefaceTextView>(R.id.tv_card_order_success__virtual_card_content).text = getString(R.string.card_ordering_success__content_virtual)
        }
    }

    private fun initPresenter() {
        // A new presenter is built each time the view is created. The previous one was detached in
        // onDestroyView.
        presenter = CardOrderingPresenter(customService, false, true)
        presenter?.attach(this)
        presenter?.closeCurrentCardRegistrationFlow()
    }

    /**
     * Returning false tells the base fragment not to show its options menu on this screen.
     */
    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun openPhysicalCardForm(isSecondCard: Boolean) {
        super.openPhysicalCardForm(isSecondCard)
    }

    override fun openVirtualCardForm() {
        super.openVirtualCardForm()
    }

    override fun openNameCheckForm() {
        super.openNameCheckForm()
    }

    override fun orderCard() {
        super.orderCard()
    }

    /**
     * Finishing the host activity ends the success screen. If the fragment is no longer attached,
     * activity is null and nothing happens.
     */
    override fun closeView() {
        val activity = activity
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_card_ordering_success, container, false)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    /**
     * Maps the contract's network-failure callbacks onto the base fragment's own handlers.
     */
    public override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    public override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    /**
     * onViewCreated runs before onResume, so the presenter exists by now. Attaching on every
     * resume re-binds this view before card data is requested.
     */
    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
        presenter?.getCardData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById<ButtonComponent>(R.id.btn_return_to_card_center), object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter?.backToCardCenter()
            }
        })
        initPresenter()
    }

    /**
     * Only type is non-null. Each other field falls back or passes through unchanged as handled
     * below.
     */
    override fun showCardData(arrivalDate: String?, cardHolderName: String?, cardNumber: String?, expiryDate: String?, type: String) {
        // The work is posted to the UI thread so all view updates run there, whichever thread
        // calls this. If the fragment has no activity, the update is dropped.
        activity?.runOnUiThread(object : Runnable {
            public override fun run() {
                // The view can be gone by the time the runnable runs. Without this check,
                // requireView would throw.
                if (view != null) {
                    changeHeaderAndDescriptionTextsBasedOnType(type)
                    // A null or blank date hides the row with GONE, so it takes no space.
                    // Otherwise the row is shown.
                    if (arrivalDate != null && !arrivalDate.isBlank()) {
                        val string = getString(R.string.card_ordering_success__estimated_arrival_time)
                        // The date fills the placeholder in the resource string. For example, a
                        // resource "Arrives %s" with date "X" gives "Arrives X", which is then
                        // passed through html() before display.
                        val value = kotlin.String.format(string, arrivalDate)
                        requireView().findViewById<TypefaceTextView>(R.id.tv_arrival_date).text = value.html()
                        requireView().findViewById<TypefaceTextView>(R.id.tv_arrival_date).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TypefaceTextView>(R.id.tv_arrival_date).visibility = View.GONE
                    }
                    // A null or whitespace-only name such as "  " shows the new_card text on the
                    // card preview instead.
                    if (cardHolderName == null || cardHolderName.isBlank()) {
                        requireView().findViewById<CardComponent>(R.id.component_card).cardHolderName = getText(R.string.new_card) as String?
                    } else {
                        requireView().findViewById<CardComponent>(R.id.component_card).cardHolderName = cardHolderName
                    }
                    // Type, expiry date and number are passed to the card component as given,
                    // nulls included.
                    requireView().findViewById<CardComponent>(R.id.component_card).cardType = type
                    requireView().findViewById<CardComponent>(R.id.component_card).cardExpiryDate = expiryDate
                    requireView().findViewById<CardComponent>(R.id.component_card).cardNumber = cardNumber
                }
            }
        })
    }

    override fun showNotEnoughMoneyDialog(isPhysicalCard: Boolean) {
        super.showNotEnoughMoneyDialog(isPhysicalCard)
    }

    override fun showErrorAccountBlocked() {
        super.showErrorAccountBlocked()
    }

    override fun showOrderSecondCardPrompt() {
        super.showOrderSecondCardPrompt()
    }

    override fun showPhysicalCardTexts() {
        super.showPhysicalCardTexts()
    }

    override fun showVirtualCardTexts(title: String?, content: String?) {
        super.showVirtualCardTexts(title, content)
    }

    companion object Factory {
        @JvmField
        val TAG: String = CardOrderingSuccessFragment::class.java.simpleName

        /**
         * Takes no arguments. The screen gets its data from the presenter after onResume.
         */
        fun newInstance(): CardOrderingSuccessFragment {
            return CardOrderingSuccessFragment()
        }
    }
}
