/*
 * Declares the callbacks through which account-related results reach a listener. They cover
 * balances, reservations, balance and event histories, future balances, statements and PDFs,
 * notifications, top-up cards, service fees, profile and customer limits. Payloads are the app's
 * data types, with lists as ArrayList and documents as raw bytes. Through BaseServiceListener it
 * also inherits the forwarded logout-success handler.
 */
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
 * not assume a uniform error shape. Every callback has an empty default, so a listener implements
 * only those it uses.
 */
public interface AccountServiceListener extends BaseServiceListener {

    /**
     * Single callback with no Failed partner; it carries only the account whose balances were
     * reset.
     */
    default void onBalancesReset(Account account) {
    }

    default void onRemoveTopUpCardFailed(String reason, Long cardId, int networkStatus) {
    }

    /**
     * Both outcomes of removing a top-up card pass the reason and the card id; only the failure
     * adds a network status.
     */
    default void onRemoveTopUpCardSuccess(String reason, Long cardId) {
    }

    /**
     * Carries no data at all; unlike requestNotificationsListSuccess it hands over no list.
     */
    default void reportRefreshNotificationsList() {
    }

    default void requestAccountBalanceFailed(Account account, String reason, int networkStatus) {
    }

    default void requestAccountBalanceSuccess(Account account, String currency, Balance balance) {
    }

    default void requestAccountOverviewFailed(Account account, String reason) {
    }

    /**
     * Overview success has the same parameters as balance success, so a listener cannot tell the
     * two apart by signature alone; this failure, unlike the balance failure, has no network
     * status.
     */
    default void requestAccountOverviewSuccess(Account account, String currency, Balance balance) {
    }

    default void requestAccountReservationsFailed(Account account, String reason, int networkStatus) {
    }

    default void requestAccountReservationsSuccess(Account account, String currency, ArrayList<Reservation> accountReservation) {
    }

    /**
     * Neither side of this pair takes an Account; the failure gives a status and an error body
     * map.
     */
    default void requestAccountStatementPeriodDetailsFailed(int status, HashMap<String, String> body) {
    }

    default void requestAccountStatementPeriodDetailsSuccess(StatementDetails statementDetails) {
    }

    default void requestAllAccountBalanceFuturesFailed(Account account, int networkStatus) {
    }

    default void requestAllAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFuture) {
    }

    default void requestAllAccountBalanceHistoriesFailed(Account account, String reason) {
    }

    default void requestAllAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistory, String currency) {
    }

    default void requestAllAccountEventHistoriesFailed(Account account, int networkStatus) {
    }

    /**
     * Results arrive already split into three lists, named for events up to one month, three
     * months and over six months old; the Wanted variant below returns a single list.
     */
    default void requestAllAccountEventHistoriesSuccess(Account account,
                                                ArrayList<EventHistory> eventsUptoOneMonth,
                                                ArrayList<EventHistory> eventsForThreeMonths,
                                                ArrayList<EventHistory> eventsForGreaterThan6Months) {
    }

    /**
     * No Failed counterpart and no data: the listener learns only that the request finished.
     */
    default void requestAllHistoryTransactionsSuccess() {
    }

    default void requestBalanceHistoryDetailsByFilingCodeFailed(Account account, String reason) {
    }

    default void requestBalanceHistoryDetailsByFilingCodeSuccess(Account account, BalanceHistory balanceHistory) {
    }

    default void requestCardTopUpFailed(Account account, String reason, int networkStatus, HashMap<String, String> body) {
    }

    /**
     * Success echoes the card and account ids as strings and the amount as a float; the failure
     * adds a status and an error body.
     */
    default void requestCardTopUpSuccess(Account account, String cardId, String accountId, float amount) {
    }

    default void requestChangePreferredLanguageFailed(HashMap<String, String> body) {
    }

    default void requestChangePreferredLanguageSuccess(String language) {
    }

    default void requestCustomerLimitsFailed(int networkStatus) {
    }

    default void requestCustomerLimitsSuccess(CustomerLimit customerLimit) {
    }

    default void requestExtendedProfileFailed() {
    }

    default void requestExtendedProfileSuccess(ExtendedProfile extendedProfile) {
    }

    default void requestNewNotificationsCountFailed() {
    }

    /**
     * The count arrives as a String named msg, not as a number, so it must be parsed before any
     * numeric comparison.
     */
    default void requestNewNotificationsCountSuccess(String msg) {
    }

    default void requestNotificationsListFailed() {
    }

    default void requestNotificationsListSuccess(ArrayList<Notification> notifications) {
    }

    default void requestPaymentDataInPdfFailed(Account account) {
    }

    /**
     * PDF content is delivered as the raw byte array; the listener decides how to store or show
     * it.
     */
    default void requestPaymentDataInPdfSuccess(Account account, byte[] pdfData) {
    }

    default void requestProfileFailed(int networkStatus) {
    }

    default void requestProfileSuccess(Profile profile) {
    }

    default void requestServiceFeeFailed(String reason, String accountId, HashMap<String, String> body) {
    }

    /**
     * Success carries only the fee object, so a caller that needs the account id must keep it from
     * the request; the failure does echo it.
     */
    default void requestServiceFeeSuccess(GetServiceFeeResponse.Response.ServiceFee serviceFee) {
    }

    default void requestStatementsInPdfFormatFailed(Account account, int networkStatus) {
    }

    default void requestStatementsInPdfFormatSuccess(Account account, byte[] pdfData) {
    }

    default void requestTopUpCardsListFailed(String reason) {
    }

    default void requestTopUpCardsListSuccess(ArrayList<TopUpCard> topUpCards) {
    }

    default void requestWantedAccountBalanceFuturesFailed(Account account, int networkStatus) {
    }

    /**
     * The Wanted callbacks mirror the All ones with the same payload types, except event
     * histories, which come as one list instead of three.
     */
    default void requestWantedAccountBalanceFuturesSuccess(Account account, ArrayList<BalanceFuture> balanceFuture) {
    }

    default void requestWantedAccountBalanceHistoriesFailed(Account account, String reason) {
    }

    default void requestWantedAccountBalanceHistoriesSuccess(Account account, ArrayList<BalanceHistory> balanceHistories, String currency) {
    }

    default void requestWantedAccountEventHistoriesFailed(Account account, int networkStatus) {
    }

    default void requestWantedAccountEventHistoriesSuccess(Account account, ArrayList<EventHistory> eventHistories) {
    }
}
