/*
 * Shows the customer's linked top-up cards in a list and lets the user remove one after confirming
 * in a dialog. In onResume the fragment registers as an account-service listener. It then either
 * shows the service's cached cards or, if a profile exists, requests the list behind a progress
 * dialog. The list callbacks hide the progress dialog and switch between the list and the
 * empty-state text. For a removal, the adapter calls onRemove with a card id, and that id travels
 * through the dialog as its string data. A confirmed removal calls removeTopUpCard, and a
 * successful removal reloads the whole list. The listener is removed again in onStop, and most
 * other account callbacks are left empty.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.adapter.LinkedCardsAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.dashboard.CustomerLimit;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceFuture;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.EventHistory;
import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Profile;
import fi.elrinix.data.Reservation;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.notifications.Notification;
import fi.elrinix.profile.topup.TopUpCard;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.statement.StatementDetails;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkedCardsFragment extends BaseFragment implements AccountServiceListener,
		LinkedCardsAdapter.RemoveListener, MessageDialogFragment.MessageDialogFragmentListener {
	/**
	 * Request code passed to the dialog so that onMessageDialogFragmentButtonPressed can tell the
	 * removal prompt's result apart from other dialogs.
	 */
	public static final int REQUEST_CODE_REMOVE_CARD = 1000;
	/**
	 * Tag made from this class's name plus a suffix by CommonUtils.appendClassName, used when
	 * showing the removal prompt.
	 */
	public static final String FRAGMENT_TAG_REMOVE_PROMPT = CommonUtils.appendClassName(LinkedCardsFragment.class,
			new StringBuilder(), ".FRAGMENT_TAG_REMOVE_PROMPT");

	/**
	 * The view fields are assigned in onCreateView and stay null until then, which is why
	 * showEmptyView checks them.
	 */
	public RecyclerView cardList;
	public TextView emptyCardListView;
	public LinkedCardsAdapter linkedCardsAdapter;
	public ViewGroup viewRoot;

	/**
	 * Shows either the list or the empty-state text, never both: true hides the list and shows the
	 * text, false does the reverse. A view that is still null is skipped.
	 */
	private void showEmptyView(boolean show) {
		if (cardList != null) {
			cardList.setVisibility(show ? View.GONE : View.VISIBLE);
		}
		if (emptyCardListView != null) {
			emptyCardListView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public static LinkedCardsFragment newInstance() {
		return new LinkedCardsFragment();
	}

	@Override
	public int getToolbarTextColor() {
		// The toolbar text reuses the background color resource, so both return
		// R.color.screen_me_primary.
		return getToolbarBackgroundColor();
	}

	@Override
	public String getTitle() {
		return getString(R.string.text_linked_cards);
	}

	@Override
	public ViewGroup getViewGroupToPutToolBarIfNeeded() {
		return viewRoot;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container, because the fragment
		// framework attaches the returned view itself.
		viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_linked_cards, container, false);

		cardList = (RecyclerView) viewRoot.findViewById(R.id.recycler_linked_cards);
		cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter gets this fragment as its RemoveListener, so a remove action in a row calls
		// onRemove with that card's id.
		linkedCardsAdapter = new LinkedCardsAdapter(getActivity(), this);
		cardList.setAdapter(linkedCardsAdapter);

		emptyCardListView = (TextView) viewRoot.findViewById(R.id.text_empty_card_list);

		return viewRoot;
	}

	@Override
	public int getToolbarBackgroundColor() {
		return R.color.screen_me_primary;
	}

	@Override
	public void onMessageDialogFragmentCanceled(int requestCode, String data) {

	}

	@Override
	public void onMessageDialogFragmentButtonPressed(int requestCode, int dialogMode, String data) {
		// Only the removal prompt is handled; results for any other request code are ignored.
		switch (requestCode) {
		case REQUEST_CODE_REMOVE_CARD:
			// Only dialog mode 0 goes on to remove the card; any other mode leaves it in place.
			if (0 == dialogMode) {
				// The data string is the card id that onRemove wrote with String.valueOf, and
				// Long.parseLong turns it back into the number, so "42" becomes 42L.
				Profile profile = customService.getAccountService().getProfile();
				if (profile != null) {
					customService.getAccountService()
							.removeTopUpCard(profile.getCustomerId(), Long.parseLong(data));
				}
				else {
					// Without a profile there is no customer id to send with the removal, so a
					// general error toast is shown instead.
					UIUtil.showCustomToast(getContext(), R.string.error_message_general, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
				}
			}
			break;

		default:
			// Invalid, no action
			break;
		}
	}

	@Override
	public void onRemove(Long topUpCardId) {
		// The card is looked up in the account service's cached list, not in the adapter. If that
		// list is null or has no card with this id, no prompt is shown.
		List<TopUpCard> topUpCards = customService.getAccountService().getTopUpCards();

		if (topUpCards != null) {
			for (TopUpCard topUpCard : topUpCards) {
				// Cards with a null id are skipped. equals compares the Long values, so a boxed id
				// that is a different object still matches.
				if (topUpCard.getTopUpCardId() != null && topUpCard.getTopUpCardId().equals(topUpCardId)) {
					// The prompt text is the formatted string resource, with the hint color int
					// and the card as format arguments, rendered as HTML. The title is null, the
					// two buttons read remove and cancel, and the card id is attached as the data
					// that comes back in the button callback.
					CustomMessageDialogFragment dialogFragment = CustomMessageDialogFragment.newInstance(
							Html.fromHtml(getString(R.string.text_remove_card_prompt,
									ContextCompat.getColor(getActivity(), R.color.text_hint),
									topUpCard)),
							null, getString(R.string.label_remove), getString(R.string.btn_cancel),
							String.valueOf(topUpCard.getTopUpCardId()));
					// The dialog is shown under FRAGMENT_TAG_REMOVE_PROMPT with this fragment as
					// the target for REQUEST_CODE_REMOVE_CARD, which routes the button press back
					// here.
					Util.showDialogFragment(getActivity(), dialogFragment, FRAGMENT_TAG_REMOVE_PROMPT,
							LinkedCardsFragment.this, REQUEST_CODE_REMOVE_CARD,
							3);
					// Stops at the first matching card, so only one prompt opens even if ids
					// repeat.
					break;
				}
			}
		}
	}

	@Override
	public void requestTopUpCardsListSuccess(ArrayList<TopUpCard> topUpCards) {
		// The progress dialog shown in onResume or after a removal is hidden on both the success
		// and the failure path.
		setProgressDialogVisible(getActivity(), false);

		// A null or empty list, or an adapter not yet created, leads to the empty-state text
		// instead of the list.
		if (topUpCards != null && !topUpCards.isEmpty() && linkedCardsAdapter != null) {
			linkedCardsAdapter.setTopUpCards(topUpCards);
			showEmptyView(false);
		} else {
			showEmptyView(true);
		}
	}

	@Override
	public void requestTopUpCardsListFailed(String errorMsg) {
		setProgressDialogVisible(getActivity(), false);
		UIUtil.showCustomToast(getActivity(), R.string.error_card_list_general, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
		// After a failed load the empty-state text is shown along with the error toast.
		showEmptyView(true);
	}

	@Override
	public void requestAllAccountEventHistoriesSuccess(Account account,
			ArrayList<EventHistory> debitEvents, ArrayList<EventHistory> transferEvents, ArrayList<EventHistory> creditEvents) {

	}

	@Override
	public void requestAllAccountEventHistoriesFailed(Account account, int errorCode) {

	}

	@Override
	public void requestCustomerLimitsSuccess(CustomerLimit customerLimit) {

	}

	@Override
	public void requestCustomerLimitsFailed(int reason) {

	}

	@Override
	public void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFutures) {

	}

	@Override
	public void requestWantedAccountBalanceFuturesFailed(Account account, int errorCode) {

	}

	@Override
	public void requestAllAccountBalanceFuturesSuccess(Account account,
			ArrayList<BalanceFuture> balanceFutures) {

	}

	@Override
	public void requestAllAccountBalanceFuturesFailed(Account account, int errorCode) {

	}

	@Override
	public void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories) {

	}

	@Override
	public void requestWantedAccountEventHistoriesFailed(Account account, int errorCode) {

	}

	@Override
	public void reportRefreshNotificationsList() {

	}

	@Override
	public void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee response) {
		// Passes straight to the interface's default implementation, which also happens in
		// requestServiceFeeFailed.
		AccountServiceListener.super.requestServiceFeeSuccess(response);
	}

	@Override
	public void requestServiceFeeFailed(String paymentId, String paymentType, HashMap<String, String> errorDetails) {
		AccountServiceListener.super.requestServiceFeeFailed(paymentId, paymentType, errorDetails);
	}

	@Override
	public boolean shouldShowOptionsMenu() {
		return true;
	}

	@Override
	public boolean shouldHandleHomeButtonPress() {
		return true;
	}

	@Override
	public void requestAccountOverviewSuccess(Account account, String currency, Balance balance) {
		// Not needed
	}

	@Override
	public void requestAccountOverviewFailed(Account account, String errorMsg) {
		// Not needed
	}

	@Override
	public void requestProfileSuccess(Profile profile) {
		// Not needed
	}

	@Override
	public void requestProfileFailed(int statusCode) {
		// Not needed
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, pairing with the addListener call in onResume, so
		// callbacks reach this fragment only between resume and stop.
		customService.getAccountService().removeListener(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered before any request is made, so the list callback triggered below reaches this
		// fragment.
		customService.getAccountService().addListener(this);
		List<TopUpCard> cards = customService.getAccountService().getTopUpCards();
		// A non-empty cached list is shown directly, with no network request.
		if (cards != null && !cards.isEmpty()) {
			linkedCardsAdapter.setTopUpCards(cards);
		} else if (customService.getAccountService().getProfile() != null) {
			setProgressDialogVisible(getActivity(), true);
			customService.getAccountService().requestTopUpCardsList(
					customService.getAccountService().getProfile().getCustomerId());
		}
	}

	@Override
	public void onRemoveTopUpCardSuccess(String successCode, Long operationId) {
		// After a successful removal the full list is fetched again instead of removing the row
		// locally. requestTopUpCardsListSuccess or Failed then updates the adapter and the
		// empty-state text.
		Profile profile = customService.getAccountService().getProfile();
		if (profile != null) {
			setProgressDialogVisible(getActivity(), true);
			customService.getAccountService().requestTopUpCardsList(profile.getCustomerId());
		}
	}

	@Override
	public void onRemoveTopUpCardFailed(String errorCode, Long operationId, int reason) {
		// On failure only a toast is shown, and the list keeps its current cards.
		UIUtil.showCustomToast(getActivity(), R.string.error_remove_topup_card_generic, Toast.LENGTH_SHORT, isOptionsMenuEnabled());
	}

	@Override
	public void requestCardTopUpSuccess(Account account, String reservationId, String reservationFilingId, float topupAmount) {
		// Not needed
	}

	@Override
	public void requestCardTopUpFailed(Account account, String topUpCardId, int errorCode, HashMap<String, String> errorDetails) {
		// Not needed
	}

	@Override
	public void requestAllAccountBalanceHistoriesSuccess(Account holder, ArrayList<BalanceHistory> balanceHistories, String currency) {
		// Not needed
	}

	@Override
	public void requestAllAccountBalanceHistoriesFailed(Account holder, String message) {
		// Not needed
	}

	@Override
	public void requestWantedAccountBalanceHistoriesSuccess(Account holder, ArrayList<BalanceHistory> balanceHistories, String currency) {
		// Not needed
	}

	@Override
	public void requestWantedAccountBalanceHistoriesFailed(Account account, String message) {
		// Not needed
	}

	@Override
	public void requestAccountBalanceSuccess(Account account, String currency, Balance balance) {
		// Not needed
	}

	@Override
	public void requestAccountBalanceFailed(Account account, String errorMsg, int errorCode) {
		// Not needed
	}

	@Override
	public void requestAccountReservationsSuccess(Account account, String currency, ArrayList<Reservation> reservations) {
		// Not needed
	}

	@Override
	public void requestAccountReservationsFailed(Account account, String errorMsg, int errorCode) {
		// Not needed
	}

	@Override
	public void requestAllHistoryTransactionsSuccess() {
		// Not needed
	}

	@Override
	public void requestStatementsInPdfFormatSuccess(Account account, byte[] data) {
		// Not needed
	}

	@Override
	public void requestStatementsInPdfFormatFailed(Account account, int errorCode) {
		// Not needed
	}

	@Override
	public void requestPaymentDataInPdfSuccess(Account account, byte[] data) {
		// Not needed
	}

	@Override
	public void requestPaymentDataInPdfFailed(Account account) {
		// Not needed
	}

	@Override
	public void requestChangePreferredLanguageSuccess(String message) {
		// Not needed
	}

	@Override
	public void requestChangePreferredLanguageFailed(HashMap<String, String> errors) {
		// Not needed
	}

	@Override
	public void requestNotificationsListSuccess(ArrayList<Notification> notificationList) {
		// Not needed
	}

	@Override
	public void requestNotificationsListFailed() {
		// Not needed
	}

	@Override
	public void requestNewNotificationsCountSuccess(String message) {
		// Not needed
	}

	@Override
	public void requestNewNotificationsCountFailed() {
		// Not needed
	}

	@Override
	public void requestExtendedProfileSuccess(ExtendedProfile response) {
		// Not needed
	}

	@Override
	public void requestExtendedProfileFailed() {
		// Not needed
	}

	@Override
	public void onBalancesReset(Account account) {
		// Not needed
	}

	@Override
	public void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {
		// Not needed
	}

	@Override
	public void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String errorMsg) {
		// Not needed
	}

	@Override
	public void requestAccountStatementPeriodDetailsSuccess(StatementDetails response) {
		// Not needed
	}

	@Override
	public void requestAccountStatementPeriodDetailsFailed(int errorCode, HashMap<String, String> errorDetails) {
		// Not needed
	}
}
