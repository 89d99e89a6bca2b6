/*
 * Shows one transaction and divides its amount among a chosen number of people, then shares the
 * per-person amount with payment details. The transaction arrives as a JSON string in the fragment
 * arguments; getExtraData parses it in onViewCreated, fills the header and shows the split for two
 * people. onStart asks the presenter to push the user profile and selected account into fields
 * used only for the share text. onResume wires the people-count field, whose watcher recomputes
 * the amount and toggles the share button. The per-person string is kept in
 * splitAmountWithCurrency so the share text repeats what the screen last computed.
 */
package fi.elrinix.splitbill

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView

import com.google.gson.Gson

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.data.Account
import fi.elrinix.data.ProfileV2
import fi.elrinix.splitbill.SplitBillActivity.Companion.EXTRA_TRANSACTION_TO_SPLIT
import fi.elrinix.statement.StatementViewHolder
import fi.elrinix.statement.TransactionEntity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.InputFilterMinMax
import fi.elrinix.util.PocoTagUtil
import fi.elrinix.util.ShareDataUtil
import fi.elrinix.util.Util
import fi.elrinix.util.gone
import fi.elrinix.util.smoothlyScrollToTop
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.AvatarComponent
import fi.elrinix.view.components.ButtonComponent

class SplitBillFragment : BaseFragment(), SplitBillContract.View {
    companion object {
        /**
         * Lowest count that enables the share button; smaller entries show the minimum-people
         * message instead.
         */
        var MIN_PEOPLES_COUNT = 2
        /**
         * Upper bound handed to the count field's input filter.
         */
        var MAX_PEOPLES_COUNT = 99

        /**
         * Stores the raw JSON unparsed; getExtraData decodes it once the view exists.
         */
        fun newInstance(transactionToSplitString: String): SplitBillFragment {
            var fragment = SplitBillFragment()
            var bundle  = Bundle()
            bundle.putString(EXTRA_TRANSACTION_TO_SPLIT,transactionToSplitString)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    var account: Account? = null
    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.Split
    override fun getTitle(): String? = getString(R.string.split_bill)
    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.BACK

    /**
     * Created on first use, attached in onViewCreated and detached in onDestroyView so it drops
     * its reference to the view.
     */
    private val presenter: SplitBillPresenter by lazy { SplitBillPresenter() }
    var profileV2: ProfileV2? = null
    var transactionEntity: TransactionEntity? = null
    var viewRoot: View? = null
    /**
     * Last formatted per-person amount, reused as is in the share text; stays null until a
     * transaction is parsed.
     */
    var splitAmountWithCurrency :String?=null

    private fun calculateSplitBillAmount(
        transactionEntity: TransactionEntity?, peoplesCount: Int
    ) {
        if (transactionEntity != null) {
            // abs drops the sign, so an amount of -45.0 split 3 ways gives 15.0, then formatted in
            // the transaction's currency.
            val value = Math.abs(transactionEntity.amountAsDouble / peoplesCount)
            splitAmountWithCurrency= Util.getLocalizedMoney(
                value.toString(),
                transactionEntity.currency,
                Util.SIGN_TO_USE_AS_MONEY_SAYS,
                context
            )
            val finalSplitAmount = splitAmountWithCurrency+" ${getString(R.string.per_person)}"
            // Uses view!!, so this must run only while the fragment view exists.
            view!!.findViewById<TypefaceTextView>(R.id.amount_per_person_textview).text =
                finalSplitAmount
        }
    }

    private fun getExtraData() {
        if (arguments != null) {
            var transactionToSplitString =
                arguments?.getString(EXTRA_TRANSACTION_TO_SPLIT)
            if (transactionToSplitString != null) {
                // Gson maps the JSON onto TransactionEntity and throws on malformed JSON.
                transactionEntity = Gson().fromJson(
                    transactionToSplitString, TransactionEntity::class.java
                )
                showSplitBillItemInfo(transactionEntity)
                // Shows the two-person split before the user has typed any count.
                calculateSplitBillAmount(transactionEntity, MIN_PEOPLES_COUNT)
            }
        }
    }

    private fun getSplitBillTextToShare():String{
       // Arguments fill the format string in order: amount, profile name, IBAN, BIC; any of them
       // is null if loadData supplied nothing.
       val splitBillShareTextComplete = String.format(
            getString(
                R.string.split_bill_share_text
            ),
            splitAmountWithCurrency,
            profileV2?.name,
            account?.iban,
            account?.bic
        )
        return splitBillShareTextComplete
    }

    private fun initSplitBtn() {
        // Sharing uses whatever amount, profile and account are in the fields at tap time.
        view!!.findViewById<ButtonComponent>(R.id.split_bill_btn).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.SplitFinal)
            startSplitBillShareIntent()
        }
    }

    private fun initSplitCountEditText() {
        val editText = view!!.findViewById<View>(R.id.split_count_edittext) as EditText
        // Filter bounds are 1 and MAX_PEOPLES_COUNT; a count of 1 can still be typed, and the
        // watcher treats it as inactive.
        editText.filters =
            arrayOf<InputFilter>(InputFilterMinMax(1, MAX_PEOPLES_COUNT))
        editText.setOnTouchListener(
            View.OnTouchListener { view, event ->
                view.postDelayed({
                    this.view?.findViewById<ScrollView>(R.id.scroll_split_bill)?.smoothlyScrollToTop()
                }, 300L)
                false
            }
        )
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field disables sharing and shows the minimum-people text in place
                // of an amount.
                if (s==null || s.isEmpty()||s!=null&&s.length==0){
                    setInactiveState()
                    return
                }
                // Example: typing 4 recomputes the split for four people and enables the button;
                // typing 1 falls below MIN_PEOPLES_COUNT and disables it.
                val count: Int = Integer.parseInt(s.toString())
                if (count < MIN_PEOPLES_COUNT) {
                    return setInactiveState()
                }
                calculateSplitBillAmount(transactionEntity, count)
                setActiveState()
            }
        })
    }

    private fun setActiveState() {
       view!!.findViewById<ButtonComponent>(R.id.split_bill_btn).enableButtonComponent()
    }

    private fun setInactiveState() {
        // Overwrites the amount text on screen, while splitAmountWithCurrency keeps the last
        // computed value; the disabled button keeps it from being shared.
        view!!.findViewById<TypefaceTextView>(R.id.amount_per_person_textview).text = getString(R.string.min_pepole)
        view!!.findViewById<ButtonComponent>(R.id.split_bill_btn).disableButtonComponent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_split_bill, container, false)
    }

    /**
     * Fills receiver, date and amount through the statement list helpers, then chooses between the
     * tag image and the avatar; a null transaction changes nothing, and without a context the text
     * fields are skipped.
     */
    private fun showSplitBillItemInfo(transactionEntity: TransactionEntity?) {
        if (transactionEntity != null) {
            context?.let {
                view!!.findViewById<TypefaceTextView>(R.id.tv_receiver).text = StatementViewHolder.getTitle(transactionEntity, it)
                view!!.findViewById<TypefaceTextView>(R.id.tv_date).text = StatementViewHolder.getDate(
                    transactionEntity.formattedDateTimeForSorting,
                    it
                )
                StatementViewHolder.showAmount(transactionEntity, view!!.findViewById<TypefaceTextView>(R.id.tv_amount), 4)
            }
            // Poco tag name first, then the transaction tag name; without either the avatar is shown
            val tagName = when{
                transactionEntity.pocoTag?.name!=null->transactionEntity.pocoTag?.name
                transactionEntity.tag?.name!=null-> transactionEntity.tag?.name
                else->null
            }
            if (tagName!=null){
                showTagIcon(tagName)
            }else{
                // Without customService this branch is skipped and both image views keep their
                // current visibility.
                customService?.let{
                    view!!.findViewById<ImageView>(R.id.tag_avatar).gone()
                    view!!.findViewById<AvatarComponent>(R.id.image_avatar).visible()
                    StatementViewHolder.showAvatar(
                        transactionEntity,
                        view!!.findViewById<AvatarComponent>(R.id.image_avatar),
                        it,
                        view!!.findViewById<ImageView>(R.id.tag_avatar)
                    )
                }
            }
        }
    }

    /**
     * Shows the tag image and hides the avatar, the reverse of the fallback branch in
     * showSplitBillItemInfo.
     */
    private fun showTagIcon(tagName: String) {
        PocoTagUtil.setAvatarImage(
            customService.context, view!!.findViewById<ImageView>(R.id.tag_avatar), PocoTagUtil.getTagUrl(
                customService.context
                , false, tagName
            )
        )
        view!!.findViewById<ImageView>(R.id.tag_avatar).visible()
        view!!.findViewById<AvatarComponent>(R.id.image_avatar).gone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching keeps later presenter calls from reaching a fragment without a view.
        presenter.detach()
    }

    override fun onNetworkFailed() {
        // Both network callbacks only forward to the base fragment's handling.
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onResume() {
        super.onResume()
        // Sets up the count field's filter and listeners again on every resume.
        initSplitCountEditText()
    }

    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated, so the presenter is already attached and its pushes reach this
        // fragment.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewRoot = view
        presenter.attach(this)
        // On a fresh fragment transactionEntity is still null here, so this draws nothing;
        // getExtraData below parses the arguments and draws the header.
        showSplitBillItemInfo(transactionEntity)
        getExtraData()
        initSplitBtn()
    }



    private fun startSplitBillShareIntent() {
        activity?.let {
            val shareInfo = getSplitBillTextToShare()
            val subject = getString(R.string.share_info_subject_split_bill)
            ShareDataUtil.shareInfo(it, shareInfo, subject)
        }
    }

    override fun showUserProfile(profileV2: ProfileV2?) {
        // Stored only; read when the share text is built.
        this@SplitBillFragment.profileV2=profileV2
    }

    override fun showUserAccount(account: Account?) {
        this@SplitBillFragment.account=account
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
    }

   override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The toolbar goes into this fragment's root view.
        return view as ViewGroup?
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
