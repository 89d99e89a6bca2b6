package fi.elrinix.service.payments;

import android.net.Uri;

import fi.elrinix.data.Account;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.data.Result;
import fi.elrinix.service.BaseServiceListener;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks for payment operations. Most operations have a Success and a Failed method, so an
 * implementer has to handle both outcomes.
 */
public interface PaymentsServiceListener extends BaseServiceListener {

    /**
     * Besides the page of payments, this passes the append flag and nextOffset, so the listener
     * can tell whether to extend or replace what it holds.
     */
    void onRequestPaymentsSuccess(ArrayList<Payment> payments, Account account, String operationId, boolean append, String nextOffset);

    /**
     * isSilentRequest lets the listener choose whether this failure is shown to the user.
     */
    void onRequestPaymentsFailed(int errorCode, Account account,  String operationId, boolean isSilentRequest);

    void onPaymentAttachmentUploadSuccess(String operationId, String paymentId, Uri uri);

    void onPaymentAttachmentUploadFailed(String operationId, String paymentId,  Uri uri);

    void onPaymentsListUpdated(ArrayList<Payment> payments, Account account);

    void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account);

    void requestPaymentDetailsByPaymentIdFailed(HashMap <String, String> errors, String operationId, Account account);

    void requestPaymentsSummarySuccess(PaymentsSummary paymentsSummary, Account account);

    void requestPaymentsSummaryFailed(int errorCode,  Account account);

    void cancelPaymentSuccess(Account account, Payment payment);

    void cancelPaymentFailed(int errorCode, Account account, Payment payment);

    void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment);

    void sendPostSEPAPaymentNotificationFailed(int errorCode, Account account, Payment payment);

    void createPaymentTemplateSuccess(Account account, Payment payment);

    void createPaymentTemplateFailed(HashMap<String, String> errors, Account account, Payment payment);

    void onValidatePaymentSuccess(Payment payment, Account account);

    /**
     * warnings is marked Nullable, so implementations must accept null as well as an empty list.
     */
    void onValidatePaymentWarnings(Payment payment, Account account, @Nullable ArrayList<Result.Infos> warnings);

    void onValidatePaymentFailed(HashMap<String,  String> errors, Account account);

    void onConfirmPaymentSuccess(Payment payment);

    void onConfirmPaymentFailed(int errorCode, HashMap<String, String> errors, String pin);

    void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> paymentTemplates);

    void requestPaymentTemplatesFailed(Account account);

    void deletePaymentTemplateSuccess(Account account, PaymentTemplate paymentTemplate);

    void deletePaymentTemplateFailed(Account account, PaymentTemplate paymentTemplate);

}
