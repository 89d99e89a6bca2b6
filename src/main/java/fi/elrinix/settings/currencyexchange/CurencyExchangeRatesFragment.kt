/*
 * Shows currency exchange rates as rows built in code, from a view model scoped to the host
 * activity. onViewCreated wires the list toggle and the central bank link and registers
 * view-lifecycle observers. Only after that does it ask the view model to load rates for the
 * selected account. A non-null error opens a dialog, and dismissing that dialog finishes the host
 * activity.
 */
package fi.elrinix.settings.currencyexchange

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.loyalty.service.CurrencyExchangeRatesData
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.InjectorUtils
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView
import java.text.DecimalFormat

class CurencyExchangeRatesFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; the data comes from the view model and the account service.
         */
        fun newInstance(): CurencyExchangeRatesFragment {
            return CurencyExchangeRatesFragment()
        }

        private const val numberOfItemsInCollapsedList = 5
    }

    val df = DecimalFormat("#.###")

    /**
     * Created on first access and scoped to the host activity, so its state outlives this
     * fragment's view. If there is no activity at that moment, the cached value stays null and
     * every safe call below is skipped.
     */
    private val exchangeRatesViewModel: CurrencyExchangeRatesViewModel? by lazy {
        activity?.let {
            // The cast throws unless the application is a CustomApplication.
            ViewModelProviders.of(it, InjectorUtils.provideCurrencyExchangeRatesViewModelFactory(it.application as CustomApplication)).get(
                CurrencyExchangeRatesViewModel::class.java)
        }
    }

    /**
     * Inflates one row with no parent and returns it unattached, so the caller must add it. A null
     * context fails the LayoutInflater cast, so the fragment must be attached.
     */
    private fun addExchangeRateRow(rate: CurrencyExchangeRatesData.CurrencyExchangeRate): View {
        val inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rowView: View = inflater.inflate(R.layout.component_currency_exchange_row, null, false)
        val currencyTV = rowView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_currency)
        // Throws if currency is null; uppercasing uses the default locale.
        currencyTV.setText(rate.currency!!.toUpperCase())
        val ecbRateTV = rowView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_ecb_rate)
        ecbRateTV.setText(UIUtil.formatAmountHideDecimalPlaces(rate.ecbRate, 3))
        val mcRateTV = rowView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_mc_rate)
        mcRateTV.setText(UIUtil.formatAmountHideDecimalPlaces(rate.mcRate, 3))
        val markupTV = rowView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_markup)
        markupTV.setText(rate.markup)
        return rowView
    }

    /**
     * Clears the container and appends one row per rate in list order; an empty list leaves the
     * container empty.
     */
    private fun refreshExchangeRatesList(currencyRates: List<CurrencyExchangeRatesData.CurrencyExchangeRate>) {
        requireView().findViewById<LinearLayout>(R.id.ll_container_exchange_rates).removeAllViewsInLayout()
        for (rate in currencyRates) {
            requireView().findViewById<LinearLayout>(R.id.ll_container_exchange_rates).addView(addExchangeRateRow(rate))
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.ExchangeRates
    }

    override fun getTitle(): String? {
        return getString(R.string.currency_exchange_rates__title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_currency_exchange_rates, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Does nothing while the minimized flag has no value. Tracking happens before the toggle
        // and records the action being taken: ShowAll when the list is minimized, ShowLess when it
        // is expanded.
        requireView().findViewById<TypefaceTextView>(R.id.tv_toggle_currency_rates_length).setOnClickListener {
            val isListMinimized = exchangeRatesViewModel?.isListMinimized?.value ?: return@setOnClickListener
            FirebaseTracker.trackEvent(activity, if (isListMinimized) FirebaseTracker.Event.ShowAll else FirebaseTracker.Event.ShowLess)
            exchangeRatesViewModel?.toggleListSize()
        }

        // These observers use the fragment's view lifecycle as their lifecycle owner.
        viewLifecycleOwner.apply {
            // Each emission rebuilds every row, not only the rows that changed.
            exchangeRatesViewModel?.visibleExchangeRates?.observe(this) { currencyRates ->
                refreshExchangeRatesList(currencyRates)
            }

            exchangeRatesViewModel?.ecbUpdateDate?.observe(this) { updateTime ->
                requireView().findViewById<TypefaceTextView>(R.id.tv_update_time__eu_central_bank).text = this@CurencyExchangeRatesFragment.getString(R.string.currency_exchange__last_rate_update_time_ecb, updateTime)
            }

            exchangeRatesViewModel?.mcUpdateDate?.observe(this) { updateTime ->
                requireView().findViewById<TypefaceTextView>(R.id.tv_update_time__mastercard).text = this@CurencyExchangeRatesFragment.getString(R.string.currency_exchange__last_rate_update_time_mastercard, updateTime)
            }

            // The label names the next state: show all while minimized, show less while expanded.
            exchangeRatesViewModel?.isListMinimized?.observe(this) { isMinimized ->
                requireView().findViewById<TypefaceTextView>(R.id.tv_toggle_currency_rates_length).text = this@CurencyExchangeRatesFragment.getString(if (isMinimized) R.string.btn_show_all else R.string.btn_show_less)
            }


            // LiveData hands its latest value to each new observer, for example after the view is
            // recreated. A non-null error is therefore passed to resetErrors before its dialog
            // opens, and null values are ignored.
            exchangeRatesViewModel?.error?.observe(this) { error ->
                if (error != null) {
                    exchangeRatesViewModel?.resetErrors()
                    showError(error)
                }
            }
        }
        // The account id is null when the service, the account or the id is missing, and it is
        // passed on as null.
        exchangeRatesViewModel?.loadCurrencyExchangeRates(customService?.accountService?.selectedAccount?.accountId)

        requireView().findViewById<TypefaceTextView>(R.id.tv_european_central_bank_link).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.EuropeanCentralBank)
            Util.showEuropeanCentralBankWeb(context, true)
        }
    }

    /**
     * A null code shows nothing; otherwise the code is looked up as a string resource name to
     * build the message.
     */
    override fun showError(errorCode: String?) {
        errorCode?.apply {
            val messageDialog = MessageDialog.newInstance(resources.getString(R.string.dialog_error__title),
                                                          UtilKt.getStringResourceByName(errorCode),
                                                          null,
                                                          resources.getString(R.string.btn_ok),
                                                          null,
                                                          null,
                                                          null,
                                                          null)
            messageDialog.onMessageDialogButtonClickListener = (object : MessageDialog.OnMessageDialogClickListener {
                override fun onDialogDismissed() {
                    activity?.finish()
                }
            })

            // Throws once the fragment has no fragment manager.
            messageDialog.show(fragmentManager!!, "showErrorDialog")
        }
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.SharePA, FirebaseTracker.Screen.IBANdetails)
    }

    /**
     * The three flags below are constant for this screen: no logout button, options menu shown,
     * home button press handled.
     */
    override fun shouldShowLogoutButton(): Boolean {
        return false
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
}
