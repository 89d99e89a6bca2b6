package fi.elrinix.service.account;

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
import fi.elrinix.service.BaseServiceListener;
import fi.elrinix.statement.StatementDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks for account requests, mostly in Success/Failed pairs. Failure data varies: some carry
 * a networkStatus, some a reason string, some an error body map, and some nothing. Callers must
 * not assume a uniform error shape.
 */
public interface AccountServiceListener extends BaseServiceListener {

    void onBalancesReset(Account account);

    /**
     * Here cardId is a Long, while requestCardTopUpSuccess passes card and account ids as Strings.
     */
    void onRemoveTopUpCardFailed(String reason, Long cardId, int networkStatus);

    void onRemoveTopUpCardSuccess(String reason, Long cardId);

    void reportRefreshNotificationsList();

    void requestAccountBalanceFailed(Account account, String reason, int networkStatus);

    void requestAccountBalanceSuccess(Account account, String currency, Balance balance);

    void requestAccountOverviewFailed(Account account, String reason);

    void requestAccountOverviewSuccess(Account account, String currency, Balance balance);

    void requestAccountReservationsFailed(Account account, String reason, int networkStatus);

    void requestAccountReservationsSuccess(Account account, String currency, ArrayList<Reservation> accountReservation);

    /**
     * Neither statement period callback identifies the account, unlike most callbacks here.
     */
    void requestAccountStatementPeriodDetailsFailed(int status, HashMap<String, String> body);

    void requestAccountStatementPeriodDetailsSuccess(StatementDetails statementDetails);

    void requestAllAccountBalanceFuturesFailed(Account account, int networkStatus);

    void requestAllAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFuture);

    void requestAllAccountBalanceHistoriesFailed(Account account, String reason);

    void requestAllAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistory, String currency);

    void requestAllAccountEventHistoriesFailed(Account account, int networkStatus);

    /**
     * Events arrive already split into three lists by the age ranges named in the parameters. The
     * listener does no bucketing.
     */
    void requestAllAccountEventHistoriesSuccess(Account account,
                                                ArrayList<EventHistory> eventsUptoOneMonth,
                                                ArrayList<EventHistory> eventsForThreeMonths,
                                                ArrayList<EventHistory> eventsForGreaterThan6Months);

    /**
     * This has no payload and no Failed counterpart.
     */
    void requestAllHistoryTransactionsSuccess();

    void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String reason);

    void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory);

    void requestCardTopUpFailed(Account account, String reason, int networkStatus, HashMap<String, String> body);

    /**
     * The top-up amount is a float.
     */
    void requestCardTopUpSuccess(Account account, String cardId, String accountId, float amount);

    void requestChangePreferredLanguageFailed(HashMap<String, String> body);

    void requestChangePreferredLanguageSuccess(String language);

    void requestCustomerLimitsFailed(int networkStatus);

    void requestCustomerLimitsSuccess(CustomerLimit customerLimit);

    /**
     * The extended profile, notifications count and notifications list failures carry no status or
     * reason.
     */
    void requestExtendedProfileFailed();

    void requestExtendedProfileSuccess(ExtendedProfile extendedProfile);

    void requestNewNotificationsCountFailed();

    /**
     * The new notifications count arrives as a String, not a number.
     */
    void requestNewNotificationsCountSuccess(String msg);

    void requestNotificationsListFailed();

    void requestNotificationsListSuccess(ArrayList<Notification> notifications);

    void requestPaymentDataInPdfFailed(Account account);

    /**
     * The PDF arrives as raw bytes, and the same holds for requestStatementsInPdfFormatSuccess.
     */
    void requestPaymentDataInPdfSuccess(Account account, byte[] pdfData);

    void requestProfileFailed(int networkStatus);

    void requestProfileSuccess(Profile profile);

    void requestServiceFeeFailed(String reason, String accountId, HashMap<String, String> body);

    /**
     * Failure carries the accountId, but success does not.
     */
    void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee serviceFee);

    void requestStatementsInPdfFormatFailed(Account account, int networkStatus);

    void requestStatementsInPdfFormatSuccess(Account account, byte[] pdfData);

    void requestTopUpCardsListFailed(String reason);

    void requestTopUpCardsListSuccess(ArrayList<TopUpCard> topUpCards);

    void requestWantedAccountBalanceFuturesFailed(Account account, int networkStatus);

    void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFuture);

    void requestWantedAccountBalanceHistoriesFailed(Account account, String reason);

    void requestWantedAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String currency);

    void requestWantedAccountEventHistoriesFailed(Account account, int networkStatus);

    void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories);
}
