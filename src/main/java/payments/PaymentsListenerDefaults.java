/*
 * Supplies empty static handlers for the payments listener events: summaries, payment lists,
 * details, validation, confirmation, templates, attachment uploads, post-payment notifications and
 * cancellation. Each method takes the listener first, then that event's arguments, and does
 * nothing with any of them. A caller can therefore route an event here that it does not handle,
 * and the call has no effect.
 */
package payments;

import android.net.Uri;

import fi.elrinix.data.Account;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.service.payments.PaymentsServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

// No-op default implementations of the PaymentsServiceListener callbacks.
public final class PaymentsListenerDefaults {

  /**
   * Has no effect; the request type and account are ignored, so a failed summary request changes
   * no state here.
   */
  public static void requestPaymentsSummaryFailed(PaymentsServiceListener listener,
      int requestType, Account account) {
  }

  public static void requestPaymentsSummarySuccess(PaymentsServiceListener listener,
      PaymentsSummary paymentsSummary, Account account) {
  }

  /**
   * Ignores the cursor and the makeAsStartOperation flag, so nothing here advances paging or
   * resets a list.
   */
  public static void onRequestPaymentsSuccess(PaymentsServiceListener listener,
      ArrayList payments, Account account, String paymentMode,
      boolean makeAsStartOperation, String cursor) {
  }

  public static void onRequestPaymentsFailed(PaymentsServiceListener listener, int requestType,
      Account account, String paymentMode, boolean makeAsStartOperation) {
  }

  public static void requestPaymentDetailsByPaymentIdSuccess(PaymentsServiceListener listener,
      Payment payment, Account account) {
  }

  public static void requestPaymentDetailsByPaymentIdFailed(PaymentsServiceListener listener,
      HashMap params, String paymentId, Account account) {
  }

  public static void onValidatePaymentSuccess(PaymentsServiceListener listener, Payment payment,
      Account account) {
  }

  /**
   * The warnings are discarded too; a validated payment that has warnings gets no handling from
   * this default.
   */
  public static void onValidatePaymentWarnings(PaymentsServiceListener listener, Payment payment,
      Account account, ArrayList warnings) {
  }

  public static void onValidatePaymentFailed(PaymentsServiceListener listener, HashMap error,
      Account account) {
  }

  public static void createPaymentTemplateSuccess(PaymentsServiceListener listener, Account account,
      Payment payment) {
  }

  public static void createPaymentTemplateFailed(PaymentsServiceListener listener, HashMap error,
      Account account, Payment payment) {
  }

  public static void onConfirmPaymentSuccess(PaymentsServiceListener listener, Payment payment) {
  }

  /**
   * Unlike most failure handlers here, this one takes a numeric code and a message rather than an
   * account; both are ignored.
   */
  public static void onConfirmPaymentFailed(PaymentsServiceListener listener, int code,
      HashMap params, String message) {
  }

  public static void requestPaymentTemplatesSuccess(PaymentsServiceListener listener,
      Account account, ArrayList templates) {
  }

  public static void requestPaymentTemplatesFailed(PaymentsServiceListener listener,
      Account account) {
  }

  public static void onPaymentsListUpdated(PaymentsServiceListener listener,
      ArrayList payments, Account account) {
  }

  /**
   * Success and failure receive the same arguments, the payment id, file name and Uri, and neither
   * reads them.
   */
  public static void onPaymentAttachmentUploadSuccess(PaymentsServiceListener listener,
      String paymentId, String attachmentFileName, Uri attachmentFile) {
  }

  public static void onPaymentAttachmentUploadFailed(PaymentsServiceListener listener,
      String paymentId, String attachmentFileName, Uri attachmentFile) {
  }

  public static void sendPostSEPAPaymentNotificationSuccess(PaymentsServiceListener listener,
      Account account, Payment payment) {
  }

  public static void sendPostSEPAPaymentNotificationFailed(PaymentsServiceListener listener,
      int paymentConfirmationType, Account account, Payment payment) {
  }

  public static void deletePaymentTemplateFailed(PaymentsServiceListener listener, Account account,
      PaymentTemplate template) {
  }

  public static void deletePaymentTemplateSuccess(PaymentsServiceListener listener, Account account,
      PaymentTemplate template) {
  }

  public static void cancelPaymentSuccess(PaymentsServiceListener listener, Account account,
      Payment payment) {
  }

  /**
   * Returns without touching the listener, as every method in this class does.
   */
  public static void cancelPaymentFailed(PaymentsServiceListener listener,
      int paymentConfirmationType, Account account, Payment payment) {
  }
}
