/*
 * Shows a network-error screen with a retry button. A tap hides the button, shows a spinner and,
 * after 1.5 seconds, checks the connection. If the connection is up, the fragment asks the account
 * service for the profile; if not, it restores the button for another try. The fragment listens to
 * the account service from onCreate until onDestroy. Both requestProfileSuccess and
 * requestProfileFailed finish the hosting activity, and the other listener callbacks do nothing.
 */
package fi.elrinix.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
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
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.notifications.Notification;
import fi.elrinix.profile.topup.TopUpCard;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.statement.StatementDetails;
import fi.elrinix.util.Log;
import fi.elrinix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkErrorFragment extends BaseFragment implements AccountServiceListener {
	/**
	 * Log tag, the class's simple name.
	 */
	public static final String TAG = NetworkErrorFragment.class.getSimpleName();

	public ContentLoadingProgressBar progressBar;
	public ImageView retryBtn;
	public ViewGroup viewRoot;

	public static NetworkErrorFragment newInstance() {
		return new NetworkErrorFragment();
	}

	@Override
	public int getToolbarTextColor() {
		return R.color.primary;
	}

	@Override
	public ViewGroup getViewGroupToPutToolBarIfNeeded() {
		return viewRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no service was provided, the application is initialised and its service fetched. This
		// assumes the application context is a CustomApplication.
		if (customService == null) {
			((CustomApplication) getActivity().getApplicationContext()).initApp(true);
			customService = ((CustomApplication) getActivity().getApplicationContext()).getCustomService();
		}
		// Registered here and removed in onDestroy, so profile callbacks also arrive while the
		// fragment is stopped but not yet destroyed.
		customService.getAccountService().addListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_network_error, null);

		progressBar = (ContentLoadingProgressBar) (viewRoot.findViewById(R.id.clpb_syncing));

		// Tints the spinner's indeterminate drawable with the primary color using SRC_IN; the null
		// checks skip this when the bar or its drawable is absent.
		if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
			progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor
					(R.color.primary), PorterDuff.Mode.SRC_IN);
		}

		retryBtn = (ImageView) (viewRoot.findViewById(R.id.btn_retry));

		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is swapped for the spinner while the delayed check is pending, so the
				// user cannot start a second check from the hidden button.
				retryBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				final Handler handler = new Handler();
				// The Handler is created on the thread handling the click, so the check runs on
				// that thread after a 1500 ms delay.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the connection is up, requestProfile is sent and its result arrives
						// in requestProfileSuccess or requestProfileFailed.
						if (Util.isNetworkConnectionActive(getActivity())) {
							if (customService != null) {
								Log.d(TAG, "do requestProfile()");
								customService.getAccountService().requestProfile();
							} else {
								// Without a service no request can be made, so the hosting
								// activity is closed.
								Log.d(TAG, "pocoservice==null closing fragment");
								getActivity().finish();
							}
						} else {
							// Still offline: the spinner is hidden and the retry button shown
							// again.
							progressBar.setVisibility(View.GONE);
							retryBtn.setVisibility(View.VISIBLE);
						}
					}
				}, 1500);
			}
		});

		return viewRoot;
	}

	@Override
	public boolean shouldHandleHomeButtonPress() {
		// This screen neither handles the home button nor shows an options menu.
		return false;
	}

	@Override
	public boolean shouldShowOptionsMenu() {
		return false;
	}

	@Override
	public void onDestroy() {
		// Both the service and its account service are checked for null before unregistering.
		if (customService != null && customService.getAccountService() != null) {
			customService.getAccountService().removeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void reportRefreshNotificationsList() {

	}

	@Override
	public void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee response) {
		AccountServiceListener.super.requestServiceFeeSuccess(response);
	}

	@Override
	public void requestServiceFeeFailed(String paymentId, String paymentType, HashMap<String, String> errorDetails) {
		AccountServiceListener.super.requestServiceFeeFailed(paymentId, paymentType, errorDetails);
	}

	@Override
	public void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {
		// Not needed
	}

	@Override
	public void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String msg) {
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
	public void onBalancesReset(Account account) {

	}

	@Override
	public void onRemoveTopUpCardSuccess(String successCode, Long operationId) {
		// Not needed
	}

	@Override
	public void onRemoveTopUpCardFailed(String errorCode, Long operationId, int reason) {
		// Not needed
	}

	/**
	 * Logs only; no UI change.
	 */
	@Override
	public void onLogoutSuccess(int reason) {
		Log.d(TAG, "onLogoutSuccess()");
	}

	@Override
	public void requestProfileSuccess(Profile profile) {
		Log.d(TAG, "requestProfileSuccess()");

		// getActivity can be null if the fragment is detached when the response arrives, so finish
		// is only called on an attached activity.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void requestProfileFailed(int reason) {
		// Logs the reason and shows the retry button if the view exists, then finishes the hosting
		// activity.
		Log.d(TAG, "requestProfileFailed(): reason - " + reason);
		if (retryBtn != null) {
			retryBtn.setVisibility(View.VISIBLE);
		}
		getActivity().finish();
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
	public void requestStatementsInPdfFormatSuccess(Account account, byte[] file) {
		// Not needed
	}

	@Override
	public void requestStatementsInPdfFormatFailed(Account account, int errorCode) {
		// Not needed
	}

	@Override
	public void requestPaymentDataInPdfSuccess(Account account, byte[] file) {
		// Not needed
	}

	@Override
	public void requestPaymentDataInPdfFailed(Account account) {
		// Not needed
	}

	@Override
	public void requestTopUpCardsListSuccess(ArrayList<TopUpCard> topUpCardsList) {
		// Not needed
	}

	@Override
	public void requestTopUpCardsListFailed(String errorMsg) {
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
}
