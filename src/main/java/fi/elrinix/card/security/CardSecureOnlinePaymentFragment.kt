/*
 * Shows and changes whether the selected card allows secure online payments, using a switch bound
 * to the card's e-commerce permission. The view reads the card from CardRepository.selectedCard to
 * set the switch. A user tap either asks for the PIN (turning off, request code 3) or opens the
 * setup promo (turning on, request code 100). An OK result from the PIN screen sends a permission
 * change through cardService, and the success or failure callback closes the progress dialog and
 * then reloads cards or shows an error. The cardService listener lives from onCreate to onDestroy,
 * and the authenticationService listener from onResume to onPause.
 */
package fi.elrinix.card.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.card.Card
import fi.elrinix.card.CardPermissions
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util

import kotlinx.android.synthetic.main.fragment_card_secure_online_payment.*

import java.util.HashMap

class CardSecureOnlinePaymentFragment : BaseFragment(), CardServiceListener {


    companion object {
        fun newInstance(): CardSecureOnlinePaymentFragment = CardSecureOnlinePaymentFragment()
    }

    private var card: Card? = null

    /**
     * Holds the state the user last chose. changePermission sends it, and the failure callback
     * inverts it.
     */
    private var isAllowSecureOnlinePayment: Boolean = false

    override fun getToolbarTextColor(): Int = R.color.white

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun isToolbarCentered(): Boolean = true

    override fun getTitle(): String? = getString(R.string.card_settings_secure_online_title)

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun getRightButtonType(): RightButtonType = RightButtonType.INFO

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_secure_online_payment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered for the fragment's whole life, so permission results still arrive while the
        // fragment is paused.
        customService?.cardService?.let { it.addListener(this) }
    }

    override fun onDestroy() {
        customService?.cardService?.let { it.removeListener(this) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // With no selected card, the host activity is finished and the method returns before
        // registering with the authentication service.
        CardRepository.selectedCard ?: run {
            activity?.finish()
            return
        }
        customService?.authenticationService?.let { it.addListener(this) }
    }

    override fun onPause() {
        customService?.authenticationService?.let { it.removeListener(this) }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.card = CardRepository.selectedCard
        // A null card or null permissions counts as not allowed, so the switch starts off.
        isAllowSecureOnlinePayment = card?.permissions?.isAllowEcomm() ?: false
        setChecked(isAllowSecureOnlinePayment)
        initToggleBtn()
        initInfoBtn()
        tv_forgot.setOnClickListener {
            // Reuses request code 100, so this result goes through the same onActivityResult
            // branch as the setup promo.
            startActivityForResult(Intent(activity, CardSecuritySetupGreetingActivity::class.java), REQUEST_CODE__3DS_SETUP_PROMO)
        }
    }

    private fun initInfoBtn() {
        // With no toolbar, the info button is left unwired.
        if (getToolbar() == null || !shouldShowOptionsMenu())
        	return

        getToolbar()!!.findViewById<ImageView>(R.id.button_right).setOnClickListener {
            Util.show3DsInfo(context, true)
        }
    }

    private fun initToggleBtn() {
        secure.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed)
                return@setOnCheckedChangeListener

            isAllowSecureOnlinePayment = isChecked
            // Turning off needs PIN confirmation first, while turning on goes through the setup
            // promo screen.
            if (!isAllowSecureOnlinePayment) {
                askPassword()
            }else {
                startActivityForResult(Intent(activity, CardSecuritySetupPromoActivity::class.java), REQUEST_CODE__3DS_SETUP_PROMO)
            }
        }
    }

    private fun setChecked(isChecked: Boolean) {
        secure.isChecked = isChecked
    }

    /**
     * Shared by the setup promo and the greeting screen, and distinct from the code 3 used for PIN
     * entry.
     */
    val REQUEST_CODE__3DS_SETUP_PROMO = 100

    private fun askPassword() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true)
        startActivityForResult(intent, 3)
    }

    private fun changePermission() {
        // With no card loaded, a general error toast is shown and nothing is sent.
        card?.let { card ->
            setProgressDialogVisible(activity, true)

            val permissions = CardPermissions.CardPermissionsBuilder()
            permissions.setPermissionAllowSecureOnlinePayment(isAllowSecureOnlinePayment)

            // Only the e-commerce flag is set on the builder. The outcome arrives later through
            // the onChangeCardPermissions callbacks.
            customService?.cardService?.changeCardPermissions(customService?.accountService?.selectedAccount!!.accountId, card.cardId, permissions.build())
        } ?: run {
            UIUtil.showCustomToast(activity, R.string.error_message_general, 0, isOptionsMenuEnabled())
        }
    }

    private fun showMessageDialog(message: String) {
        val errorDialog = MessageDialog.newInstance(
                getString(R.string.dialog_error__title),
                message,
                null,
                getString(R.string.btn_ok))

        // The dialog is shown only while a fragment manager is available.
        fragmentManager?.let {
            errorDialog.show(it, "showMessageDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On OK, only the PIN request (3) acts. Any non-OK result, from either request code,
        // resets the switch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                changePermission()
            }
        } else {
            // Cancelled: put the toggle back to the card's current setting
            CardRepository.selectedCard?.permissions?.isAllowEcomm()?.let { allowEcomm ->
                secure.isChecked = allowEcomm
            }
        }
    }

    override fun onChangeCardPermissionsFailed(errorMessages: HashMap<String, String>, accountId: String, cardId: String) {
        // Callbacks arrive for any card, so the progress dialog and error are handled only when
        // the ids match this card.
        if (card?.cardId != null && card?.cardId == cardId) {
            setProgressDialogVisible(activity, false)
            val errorText = UIUtil.getErrorText(errorMessages, activity)
            showMessageDialog(errorText)
        }

        // Runs even when the card id does not match, and flips the switch opposite to the
        // requested state. For example, a failed switch-off (false) sets it back to true; the
        // press check keeps this from reopening a flow.
        setChecked(!isAllowSecureOnlinePayment)
    }

    override fun onChangeCardPermissionsSuccess(accountId: String, cardId: String) {
        if (card?.cardId != null && card?.cardId == cardId) {
            setProgressDialogVisible(activity, false)
            // Reloads the card list for the selected account so the repository reflects the new
            // permission.
            customService?.cardService?.getCardsList(customService?.accountService?.selectedAccount)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
