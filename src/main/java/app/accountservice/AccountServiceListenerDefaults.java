package app.accountservice;

import fi.elrinix.dashboard.CustomerLimit;
import fi.elrinix.data.Account;
import fi.elrinix.data.Balance;
import fi.elrinix.data.BalanceHistory;
import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Profile;
import fi.elrinix.network.response.GetServiceFeeResponse;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.statement.StatementDetails;

import java.util.ArrayList;
import java.util.HashMap;

public final class AccountServiceListenerDefaults {

    /** Defaults for {@link AccountServiceListener#onBalancesReset(Account)}. */
    public static void onBalancesReset(final AccountServiceListener listener, final Account updatedAccount) { }


    /** Defaults for {@link AccountServiceListener#requestProfileSuccess(Profile)}. */
    public static void requestProfileSuccess(final AccountServiceListener listener, final Profile profile) { }


    /** Defaults for {@link AccountServiceListener#requestProfileFailed(int)}. */
    public static void requestProfileFailed(final AccountServiceListener listener, final int errorCode) { }


    /** Defaults for {@link AccountServiceListener#requestExtendedProfileSuccess(ExtendedProfile)}. */
    public static void requestExtendedProfileSuccess(final AccountServiceListener listener, final ExtendedProfile extendedProfile) { }


    /** Defaults for {@link AccountServiceListener#requestExtendedProfileFailed()}. */
    public static void requestExtendedProfileFailed(final AccountServiceListener listener) { }


    /** Defaults for {@link AccountServiceListener#requestCustomerLimitsSuccess(CustomerLimit)}. */
    public static void requestCustomerLimitsSuccess(final AccountServiceListener listener, final CustomerLimit customerLimits) { }


    /** Defaults for {@link AccountServiceListener#requestCustomerLimitsFailed(int)}. */
    public static void requestCustomerLimitsFailed(final AccountServiceListener listener, final int errorCode) { }


    /** Defaults for {@link AccountServiceListener#requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee)}. */
    public static void requestServiceFeeSuccess(final AccountServiceListener listener, final GetServiceFeeResponse.Response.ServiceFee serviceFee) {}


    /** Defaults for {@link AccountServiceListener#requestServiceFeeFailed(String, String, HashMap)}. */
    public static void requestServiceFeeFailed(final AccountServiceListener listener, final String serviceFeeType,final String serviceFeeCurrency, final HashMap errors) {}


    /** Defaults for {@link AccountServiceListener#requestPaymentDataInPdfSuccess(Account, byte[])}. */
    public static void requestPaymentDataInPdfSuccess(final AccountServiceListener listener, final Account account, final byte[] pdfData) { }


    /** Defaults for {@link AccountServiceListener#requestPaymentDataInPdfFailed(Account)}. */
    public static void requestPaymentDataInPdfFailed(final AccountServiceListener listener, final Account idSynced) { }


    /** Defaults for {@link AccountServiceListener#requestStatementsInPdfFormatSuccess(Account, byte[])}. */
    public static void requestStatementsInPdfFormatSuccess(final AccountServiceListener listener, final Account account, final byte[] pdfData) { }


    /** Defaults for {@link AccountServiceListener#requestStatementsInPdfFormatFailed(Account, int)}. */
    public static void requestStatementsInPdfFormatFailed(final AccountServiceListener listener, final Account account, final int errorCode) { }


    /** Defaults for {@link AccountServiceListener#requestAccountStatementPeriodDetailsSuccess(StatementDetails)}. */
    public static void requestAccountStatementPeriodDetailsSuccess(final AccountServiceListener listener, final StatementDetails statementDetails) { }


    /** Defaults for {@link AccountServiceListener#requestAccountStatementPeriodDetailsFailed(int, HashMap)}. */
    public static void requestAccountStatementPeriodDetailsFailed(final AccountServiceListener listener, final int errorResult, final HashMap errors) { }



    /** Defaults for {@link AccountServiceListener#requestAllAccountEventHistoriesSuccess(Account, ArrayList, ArrayList, ArrayList)}. */
    public static void requestAllAccountEventHistoriesSuccess(final AccountServiceListener listener, final Account account, final ArrayList balanceFutures, final ArrayList updatedHistories, final ArrayList reservations) { }


    /** Defaults for {@link AccountServiceListener#requestAllAccountEventHistoriesFailed(Account, int)}. */
    public static void requestAllAccountEventHistoriesFailed(final AccountServiceListener listener, final Account account, final int errorResult) { }


    /** Defaults for {@link AccountServiceListener#requestAccountBalanceSuccess(Account, String, Balance)}. */
    public static void requestAccountBalanceSuccess(final AccountServiceListener listener, final Account updatedAccount, final String balanceCurrency, final Balance balance) { }


    /** Defaults for {@link AccountServiceListener#requestAccountBalanceFailed(Account, String, int)}. */
    public static void requestAccountBalanceFailed(final AccountServiceListener listener, final Account account, final String balanceCurrency, final int errorResult) { }

    /** Defaults for {@link AccountServiceListener#requestAccountReservationsSuccess(Account, String, ArrayList)}. */
    public static void requestAccountReservationsSuccess(final AccountServiceListener listener, final Account account, final String balanceCurrency, final ArrayList reservations) { }

    /** Defaults for {@link AccountServiceListener#requestAccountReservationsFailed(Account, String, int)}. */
    public static void requestAccountReservationsFailed(final AccountServiceListener listener, final Account account, final String balanceCurrency, final int errorResult) { }

    /** Defaults for {@link AccountServiceListener#requestAccountOverviewSuccess(Account, String, Balance)}. */
    public static void requestAccountOverviewSuccess(final AccountServiceListener listener, final Account account, final String balanceCurrency, final Balance balance) { }


    /** Defaults for {@link AccountServiceListener#requestAccountOverviewFailed(Account, String)}. */
    public static void requestAccountOverviewFailed(final AccountServiceListener listener, final Account account, final String balanceCurrency) { }


    /** Defaults for {@link AccountServiceListener#requestAllHistoryTransactionsSuccess()}. */
    public static void requestAllHistoryTransactionsSuccess(final AccountServiceListener listener) { }


    /** Defaults for {@link AccountServiceListener#requestAllAccountBalanceFuturesSuccess(Account, ArrayList)}. */
    public static void requestAllAccountBalanceFuturesSuccess(final AccountServiceListener listener, final Account account, final ArrayList futures) { }


    /** Defaults for {@link AccountServiceListener#requestAllAccountBalanceFuturesFailed(Account, int)}. */
    public static void requestAllAccountBalanceFuturesFailed(final AccountServiceListener listener, final Account account, final int errorResult) { }


    /** Defaults for {@link AccountServiceListener#requestAllAccountBalanceHistoriesSuccess(Account, ArrayList, String)}. */
    public static void requestAllAccountBalanceHistoriesSuccess(final AccountServiceListener listener, final Account account, final ArrayList balanceHistories, final String balanceCurrency) { }


    /** Defaults for {@link AccountServiceListener#requestAllAccountBalanceHistoriesFailed(Account, String)}. */
    public static void requestAllAccountBalanceHistoriesFailed(final AccountServiceListener listener, final Account account, final String balanceCurrency) { }


    /** Defaults for {@link AccountServiceListener#requestBalanceHistoryDetailsByFilingCodeSuccess(Account, BalanceHistory)}. */
    public static void requestBalanceHistoryDetailsByFilingCodeSuccess(final AccountServiceListener listener, final Account account, final BalanceHistory balanceHistory) { }


    /** Defaults for {@link AccountServiceListener#requestBalanceHistoryDetailsByFilingCodeFailed(Account, String)}. */
    public static void requestBalanceHistoryDetailsByFilingCodeFailed(final AccountServiceListener listener, final Account account, final String filingCode) { }


    /** Defaults for {@link AccountServiceListener#requestWantedAccountEventHistoriesSuccess(Account, ArrayList)}. */
    public static void requestWantedAccountEventHistoriesSuccess(final AccountServiceListener listener, final Account account, final ArrayList updatedHistories) { }


    /** Defaults for {@link AccountServiceListener#requestWantedAccountEventHistoriesFailed(Account, int)}. */
    public static void requestWantedAccountEventHistoriesFailed(final AccountServiceListener listener, final Account account, final int errorResult) { }


    /** Defaults for {@link AccountServiceListener#requestWantedAccountBalanceFuturesSuccess(Account, ArrayList)}. */
    public static void requestWantedAccountBalanceFuturesSuccess(final AccountServiceListener listener, final Account account, final ArrayList futures) { }


    /** Defaults for {@link AccountServiceListener#requestWantedAccountBalanceFuturesFailed(Account, int)}. */
    public static void requestWantedAccountBalanceFuturesFailed(final AccountServiceListener listener, final Account account, final int errorCode) { }


    /** Defaults for {@link AccountServiceListener#requestWantedAccountBalanceHistoriesSuccess(Account, ArrayList, String)}. */
    public static void requestWantedAccountBalanceHistoriesSuccess(final AccountServiceListener listener, final Account account, final ArrayList balanceHistories, final String balanceCurrency) { }

    /** Defaults for {@link AccountServiceListener#requestWantedAccountBalanceHistoriesFailed(Account, String)}. */
    public static void requestWantedAccountBalanceHistoriesFailed(final AccountServiceListener listener, final Account account, final String balanceCurrency) { }

    /** Defaults for {@link AccountServiceListener#requestTopUpCardsListSuccess(ArrayList)}. */
    public static void requestTopUpCardsListSuccess(final AccountServiceListener listener, final ArrayList cardsList) { }


    /** Defaults for {@link AccountServiceListener#requestTopUpCardsListFailed(String)}. */
    public static void requestTopUpCardsListFailed(final AccountServiceListener listener, final String message) { }


    /** Defaults for {@link AccountServiceListener#requestCardTopUpSuccess(Account, String, String, float)}. */
    public static void requestCardTopUpSuccess(final AccountServiceListener listener, final Account account, final String topUpCardId, final String topUpCardPAN, final float amount) { }


    /** Defaults for {@link AccountServiceListener#requestCardTopUpFailed(Account, String, int, HashMap)}. */
    public static void requestCardTopUpFailed(final AccountServiceListener listener, final Account account, final String topUpCardId, final int errorCode, final HashMap errors) { }


    /** Defaults for {@link AccountServiceListener#reportRefreshNotificationsList()}. */
    public static void reportRefreshNotificationsList(final AccountServiceListener listener) { }


    /** Defaults for {@link AccountServiceListener#requestNewNotificationsCountSuccess(String)}. */
    public static void requestNewNotificationsCountSuccess(final AccountServiceListener listener, final String newNotificationsCount) { }


    /** Defaults for {@link AccountServiceListener#requestNewNotificationsCountFailed()}. */
    public static void requestNewNotificationsCountFailed(final AccountServiceListener listener) { }


    /** Defaults for {@link AccountServiceListener#onRemoveTopUpCardSuccess(String, Long)}. */
    public static void onRemoveTopUpCardSuccess (final AccountServiceListener listener, final String cardId, final Long cardUserId) { }


    /** Defaults for {@link AccountServiceListener#onRemoveTopUpCardFailed(String, Long, int)}. */
    public static void onRemoveTopUpCardFailed (final AccountServiceListener listener, final String cardId, final Long cardUserId, final int errorCode) { }


    /** Defaults for {@link AccountServiceListener#requestNotificationsListSuccess(ArrayList)}. */
    public static void requestNotificationsListSuccess (final AccountServiceListener listener, final ArrayList notifications) { }


    /** Defaults for {@link AccountServiceListener#requestNotificationsListFailed()}. */
    public static void requestNotificationsListFailed (final AccountServiceListener listener) { }

    /** Defaults for {@link AccountServiceListener#requestChangePreferredLanguageSuccess(String)}. */
    public static void requestChangePreferredLanguageSuccess(final AccountServiceListener listener, final String
            newPreferredLanguage) { }

    /**
     * Failure counterpart of requestChangePreferredLanguageSuccess. The requested language is not
     * passed back, only the errors map, and the body ignores that map.
     */
    public static void requestChangePreferredLanguageFailed(final AccountServiceListener listener, HashMap errors) { }

}
