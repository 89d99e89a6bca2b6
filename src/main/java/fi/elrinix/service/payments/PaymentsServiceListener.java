/*
 * Declares the callbacks a payments service uses to report results to its listener. Each callback
 * has a default body that forwards its arguments, with `this` in front, to the static method of
 * the same name in PaymentsListenerDefaults. An implementer therefore overrides only the callbacks
 * it needs, and the rest go to that shared helper. Callbacks come in success and failure pairs per
 * operation. Failures report either an int error code or a map of error strings, depending on the
 * operation.
 */
package fi.elrinix.service.payments;

import android.net.Uri;

import fi.elrinix.data.Account;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.data.Result;
import fi.elrinix.service.BaseServiceListener;

import payments.PaymentsListenerDefaults;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends BaseServiceListener, so implementers also take on whatever that interface declares.
 */
public interface PaymentsServiceListener extends BaseServiceListener {

    /**
     * append and nextOffset reach the default helper unchanged, so any handling of them happens
     * there or in an override.
     */
    default void onRequestPaymentsSuccess(ArrayList<Payment> payments, Account account, String operationId, boolean append, String nextOffset) {
        PaymentsListenerDefaults.onRequestPaymentsSuccess(this, payments, account, operationId, append, nextOffset);
    }

    /**
     * Reports an int code, unlike the detail and validation failures, which report error maps;
     * isSilentRequest is forwarded as is.
     */
    default void onRequestPaymentsFailed(int errorCode, Account account,  String operationId, boolean isSilentRequest) {
        PaymentsListenerDefaults.onRequestPaymentsFailed(this, errorCode, account, operationId, isSilentRequest);
    }

    /**
     * Success and failure both carry the same operationId, paymentId and Uri, which lets an
     * override match an outcome to its upload.
     */
    default void onPaymentAttachmentUploadSuccess(String operationId, String paymentId, Uri uri) {
        PaymentsListenerDefaults.onPaymentAttachmentUploadSuccess(this, operationId, paymentId, uri);
    }

    default void onPaymentAttachmentUploadFailed(String operationId, String paymentId,  Uri uri) {
        PaymentsListenerDefaults.onPaymentAttachmentUploadFailed(this, operationId, paymentId, uri);
    }

    default void onPaymentsListUpdated(ArrayList<Payment> payments, Account account) {
        PaymentsListenerDefaults.onPaymentsListUpdated(this, payments, account);
    }

    default void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account) {
        PaymentsListenerDefaults.requestPaymentDetailsByPaymentIdSuccess(this, payment, account);
    }

    /**
     * Unlike its success partner this has no Payment, but it adds an error map and the
     * operationId.
     */
    default void requestPaymentDetailsByPaymentIdFailed(HashMap <String, String> errors, String operationId, Account account) {
        PaymentsListenerDefaults.requestPaymentDetailsByPaymentIdFailed(this, errors, operationId, account);
    }

    default void requestPaymentsSummarySuccess(PaymentsSummary paymentsSummary, Account account) {
        PaymentsListenerDefaults.requestPaymentsSummarySuccess(this, paymentsSummary, account);
    }

    default void requestPaymentsSummaryFailed(int errorCode,  Account account) {
        PaymentsListenerDefaults.requestPaymentsSummaryFailed(this, errorCode, account);
    }

    default void cancelPaymentSuccess(Account account, Payment payment) {
        PaymentsListenerDefaults.cancelPaymentSuccess(this, account, payment);
    }

    /**
     * Hands back the same Payment as the success callback, plus an int code.
     */
    default void cancelPaymentFailed(int errorCode, Account account, Payment payment) {
        PaymentsListenerDefaults.cancelPaymentFailed(this, errorCode, account, payment);
    }

    default void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment) {
        PaymentsListenerDefaults.sendPostSEPAPaymentNotificationSuccess(this, account, payment);
    }

    default void sendPostSEPAPaymentNotificationFailed(int errorCode, Account account, Payment payment) {
        PaymentsListenerDefaults.sendPostSEPAPaymentNotificationFailed(this, errorCode, account, payment);
    }

    default void createPaymentTemplateSuccess(Account account, Payment payment) {
        PaymentsListenerDefaults.createPaymentTemplateSuccess(this, account, payment);
    }

    /**
     * Template creation reports failure as an error map, not a code, along with the account and
     * payment.
     */
    default void createPaymentTemplateFailed(HashMap<String, String> errors, Account account, Payment payment) {
        PaymentsListenerDefaults.createPaymentTemplateFailed(this, errors, account, payment);
    }

    default void onValidatePaymentSuccess(Payment payment, Account account) {
        PaymentsListenerDefaults.onValidatePaymentSuccess(this, payment, account);
    }

    /**
     * warnings is marked nullable, so an override must handle a null list as well as an empty one.
     */
    default void onValidatePaymentWarnings(Payment payment, Account account, @Nullable ArrayList<Result.Infos> warnings) {
        PaymentsListenerDefaults.onValidatePaymentWarnings(this, payment, account, warnings);
    }

    default void onValidatePaymentFailed(HashMap<String,  String> errors, Account account) {
        PaymentsListenerDefaults.onValidatePaymentFailed(this, errors, account);
    }

    default void onConfirmPaymentSuccess(Payment payment) {
        PaymentsListenerDefaults.onConfirmPaymentSuccess(this, payment);
    }

    /**
     * The confirmation callbacks carry no Account; this failure gets both an int code and an error
     * map, and the pin string is forwarded untouched.
     */
    default void onConfirmPaymentFailed(int errorCode, HashMap<String, String> errors, String pin) {
        PaymentsListenerDefaults.onConfirmPaymentFailed(this, errorCode, errors, pin);
    }

    default void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> paymentTemplates) {
        PaymentsListenerDefaults.requestPaymentTemplatesSuccess(this, account, paymentTemplates);
    }

    /**
     * Carries only the account, with no code or error details.
     */
    default void requestPaymentTemplatesFailed(Account account) {
        PaymentsListenerDefaults.requestPaymentTemplatesFailed(this, account);
    }

    default void deletePaymentTemplateSuccess(Account account, PaymentTemplate paymentTemplate) {
        PaymentsListenerDefaults.deletePaymentTemplateSuccess(this, account, paymentTemplate);
    }

    /**
     * Mirrors the success callback's arguments exactly, with no error information.
     */
    default void deletePaymentTemplateFailed(Account account, PaymentTemplate paymentTemplate) {
        PaymentsListenerDefaults.deletePaymentTemplateFailed(this, account, paymentTemplate);
    }

}
