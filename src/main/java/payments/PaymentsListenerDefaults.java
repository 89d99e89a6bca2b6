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
   * Every default in this class ignores its arguments. A listener that overrides nothing will
   * never notice a failed request.
   */
  public static void $default$requestPaymentsSummaryFailed(PaymentsServiceListener listener,
      int requestType, Account account) {
  }

  public static void $default$requestPaymentsSummarySuccess(PaymentsServiceListener listener,
      PaymentsSummary paymentsSummary, Account account) {
  }

  /**
   * The cursor is dropped here. A listener that pages through payments must override this method
   * to read it.
   */
  public static void $default$onRequestPaymentsSuccess(PaymentsServiceListener listener,
      ArrayList payments, Account account, String paymentMode,
      boolean makeAsStartOperation, String cursor) {
  }

  public static void $default$onRequestPaymentsFailed(PaymentsServiceListener listener, int requestType,
      Account account, String paymentMode, boolean makeAsStartOperation) {
  }

  public static void $default$requestPaymentDetailsByPaymentIdSuccess(PaymentsServiceListener listener,
      Payment payment, Account account) {
  }

  public static void $default$requestPaymentDetailsByPaymentIdFailed(PaymentsServiceListener listener,
      HashMap params, String paymentId, Account account) {
  }

  public static void $default$onValidatePaymentSuccess(PaymentsServiceListener listener, Payment payment,
      Account account) {
  }

  /**
   * Warnings have their own callback. A listener that overrides only the validation success
   * callback leaves warnings unhandled.
   */
  public static void $default$onValidatePaymentWarnings(PaymentsServiceListener listener, Payment payment,
      Account account, ArrayList warnings) {
  }

  public static void $default$onValidatePaymentFailed(PaymentsServiceListener listener, HashMap error,
      Account account) {
  }

  public static void $default$createPaymentTemplateSuccess(PaymentsServiceListener listener, Account account,
      Payment payment) {
  }

  public static void $default$createPaymentTemplateFailed(PaymentsServiceListener listener, HashMap error,
      Account account, Payment payment) {
  }

  public static void $default$onConfirmPaymentSuccess(PaymentsServiceListener listener, Payment payment) {
  }

  /**
   * Unlike the other failure callbacks, this one carries a numeric code and a message alongside
   * the params map.
   */
  public static void $default$onConfirmPaymentFailed(PaymentsServiceListener listener, int code,
      HashMap params, String message) {
  }

  public static void $default$requestPaymentTemplatesSuccess(PaymentsServiceListener listener,
      Account account, ArrayList templates) {
  }

  public static void $default$requestPaymentTemplatesFailed(PaymentsServiceListener listener,
      Account account) {
  }

  public static void $default$onPaymentsListUpdated(PaymentsServiceListener listener,
      ArrayList payments, Account account) {
  }

  /**
   * Upload success and failure take the same arguments. Either outcome can be matched to its
   * attachment by paymentId and file name.
   */
  public static void $default$onPaymentAttachmentUploadSuccess(PaymentsServiceListener listener,
      String paymentId, String attachmentFileName, Uri attachmentFile) {
  }

  public static void $default$onPaymentAttachmentUploadFailed(PaymentsServiceListener listener,
      String paymentId, String attachmentFileName, Uri attachmentFile) {
  }

  public static void $default$sendPostSEPAPaymentNotificationSuccess(PaymentsServiceListener listener,
      Account account, Payment payment) {
  }

  public static void $default$sendPostSEPAPaymentNotificationFailed(PaymentsServiceListener listener,
      int paymentConfirmationType, Account account, Payment payment) {
  }

  /**
   * Both template deletion callbacks receive the account and the targeted template, so either
   * outcome can find its entry.
   */
  public static void $default$deletePaymentTemplateFailed(PaymentsServiceListener listener, Account account,
      PaymentTemplate template) {
  }

  public static void $default$deletePaymentTemplateSuccess(PaymentsServiceListener listener, Account account,
      PaymentTemplate template) {
  }

  public static void $default$cancelPaymentSuccess(PaymentsServiceListener listener, Account account,
      Payment payment) {
  }

  public static void $default$cancelPaymentFailed(PaymentsServiceListener listener,
      int paymentConfirmationType, Account account, Payment payment) {
  }
}
