/*
 * Lets the user turn the selected card's MasterCard auto-update permission on or off, and sends
 * the change only after a PIN screen approves it. The toggle starts from the permission stored on
 * CardRepository.selectedCard. A user tap saves the new value and opens
 * PinCodeTransactionActivity. An OK result carrying the PIN sends the change through the card
 * service. The service's success or failure callback then finishes the flow, and any other outcome
 * puts the toggle back to the stored permission.
 */
package fi.elrinix.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.card.cardordering.CardRepository
import fi.elrinix.card.service.CardServiceListener
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.UIUtil
import fi.elrinix.view.components.SubMenuToggleComponent
import java.util.HashMap

class MasterCardAutoUpdateFragment : BaseFragment(), CardServiceListener {

    private var card: Card? = null
    /**
     * Holds the toggle's latest value, which is what changePermission sends, so it can differ from
     * the stored permission until the service confirms the change.
     */
    private var isAllowMasterCardAutoUpdate = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        card = CardRepository.selectedCard
        // A missing card or missing permissions counts as false, so with no selected card the
        // toggle starts off.
        isAllowMasterCardAutoUpdate = card?.permissions?.isAllowMasterCardAutoUpdate ?: false
        // This runs before the listener is attached, so the starting value never reaches
        // onCheckedChanged.
        setChecked(isAllowMasterCardAutoUpdate)
        initToggleBtn()
    }

    //Method for initialization Update subMenuToggleComponent
    private fun initToggleBtn() {
        val allowUpdate = view!!.findViewById<SubMenuToggleComponent>(R.id.update)
        allowUpdate.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(pButton: CompoundButton, isChecked: Boolean) {
                isAllowMasterCardAutoUpdate = isChecked
                // The field follows every change, but only a real tap opens the PIN screen.
                // Programmatic setChecked calls, such as the resets after a cancel or failure,
                // just sync the field back to the stored value.
                if (pButton.isPressed)
                    askPassword()
            }
        })
    }

    private fun setChecked(isChecked: Boolean) {
        val subMenuPurchases = view!!.findViewById<SubMenuToggleComponent>(R.id.update)
        subMenuPurchases.setChecked(isChecked)
    }

    //Getting input as password from user
    private fun askPassword() {
        val newIntent = Intent(activity, PinCodeTransactionActivity::class.java)
        // Asks the PIN screen to return the PIN with its result, which onActivityResult checks for
        // before sending anything.
        newIntent.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true)
        // Request code 3 must match the branch in onActivityResult.
        startActivityForResult(newIntent, 3)
    }

    override fun getTitle(): String? {
        return getString(R.string.card_settings_mastercard_update_title)
    }

    override fun getHomeButtonType() = BaseFragment.HomeButtonType.BACK

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, such as a cancel, resets the toggle (and through its listener,
        // the field) to the stored permission.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    // An OK result without the PIN extra sends nothing and leaves the toggle at
                    // the user's new value.
                    if (data != null && data.extras != null && data.hasExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE))
                        changePermission()
                }
            }
        } else {
            (CardRepository.selectedCard?.permissions?.isAllowMasterCardAutoUpdate)?.let { setChecked(it) }
        }
    }

    //Changing permissions of the card
    private fun changePermission() {
        if (card != null) {
            setProgressDialogVisible(activity, true)
            val cardPermissionsBuilder = CardPermissions.CardPermissionsBuilder()
            cardPermissionsBuilder.setPermissionAllowMasterCardAutoUpdate(
                isAllowMasterCardAutoUpdate
            )
            // The answer arrives later through onChangeCardPermissionsSuccess or
            // onChangeCardPermissionsFailed, and the progress dialog stays visible until then.
            customService?.cardService?.changeCardPermissions(
                customService?.accountService?.selectedAccount!!.accountId,
                card?.cardId,
                cardPermissionsBuilder.build()
            )
        } else {
            UIUtil.showCustomToast(
                activity,
                R.string.error_message_general,
                0,
                isOptionsMenuEnabled
            )
        }
    }

    override fun onChangeCardPermissionsFailed(
        errorMessages: HashMap<String, String>,
        accountId: String,
        cardId: String
    ) {
        // Only a callback for this fragment's card hides the progress dialog and shows the error.
        if (card?.cardId != null && card?.cardId == cardId) {
            setProgressDialogVisible(activity, false)
            val errorText = UIUtil.getErrorText(errorMessages, activity)
            showErrorDialog(errorText)
        }
        // This reset runs even when the failed card ID does not match this fragment's card.
        CardRepository.selectedCard?.permissions?.isAllowMasterCardAutoUpdate?.let {
            setChecked(
                it
            )
        }
    }

    override fun onChangeCardPermissionsSuccess(accountId: String, cardId: String) {
        // Callbacks for other cards are ignored, and the toggle is left as the user set it.
        if (card?.cardId != null && card?.cardId == cardId) {
            setProgressDialogVisible(activity, false)
            val service = customService?.cardService
            if (service != null) {
                val account = customService?.accountService?.selectedAccount
                // Reloads the card list after a successful change instead of updating the toggle
                // here.
                service.getCardsList(account)
            }
        }
    }

    override fun onStop() {
        // Pairs with the registration in onResume, so the authentication listener is active only
        // between resume and stop.
        customService?.authenticationService?.removeListener(this)
        super.onStop()
    }

    override fun shouldHandleHomeButtonPress() = true

    override fun shouldShowOptionsMenu() = true

    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    private fun showErrorDialog(errorMessage: String) {
        val messageDialog =
            MessageDialog.newInstance(
                getString(R.string.dialog_error__title),
                errorMessage,
                null,
                getString(R.string.btn_ok)
            )
        // The dialog is shown only while the fragment has a fragment manager.
        fragmentManager?.let { messageDialog.show(it, "showErrorDialog") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the removal in onDestroy, so card service callbacks can arrive whenever the
        // fragment exists, even while it is stopped.
        customService?.cardService?.addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_master_card_auto_update, container, false)
    }

    override fun onResume() {
        super.onResume()
        customService?.authenticationService?.addListener(this)
    }

    override fun onDestroy() {
        customService?.cardService?.removeListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = MasterCardAutoUpdateFragment()
    }
}
