/*
 * Queues image uploads as intents for an IntentService. Static helpers build an intent with an
 * action and extras and start the service. onHandleIntent, which IntentService runs on its worker
 * thread, reads the extras back and dispatches by action. Only the payment attachment action is
 * matched, and its handler checks the account id, payment id, uri and the application's custom
 * service, logging and returning when any is missing.
 */
package fi.elrinix.service.images;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import fi.elrinix.CustomApplication;
import fi.elrinix.util.Log;

public class ImageUploadService extends IntentService {
    /**
     * The fully qualified class name prefixes every action and extra key below, keeping them
     * distinct from other intent strings.
     */
    public static final String BASE = ImageUploadService.class.getName();

    /**
     * The string value ends in ".ACTION_UPLOAD_IMAGE", not the constant's name, so match intents
     * through this constant rather than a literal.
     */
    public static final String ACTION_UPLOAD_CLAIM_ATTACHMENT = BASE + ".ACTION_UPLOAD_IMAGE";
    public static final String ACTION_UPLOAD_AVATAR = BASE + ".ACTION_UPLOAD_AVATAR";
    public static final String ACTION_UPLOAD_PAYMENT_ATTACHMENT = BASE + ".ACTION_UPLOAD_PAYMENT_ATTACHMENT";
    public static final String EXTRA_FILE_URI = BASE + ".EXTRA_FILE_URI";
    public static final String EXTRA_ID = BASE + ".EXTRA_ID";
    public static final String EXTRA_CLAIM_HEADER_ID = BASE + ".EXTRA_CLAIM_HEADER_ID";
    public static final String EXTRA_PAYMENT_ID = BASE + ".EXTRA_PAYMENT_ID";
    public static final String EXTRA_ACCOUNT_ID = BASE + ".EXTRA_ACCOUNT_ID";

    /**
     * IntentService uses this name for its worker thread.
     */
    public ImageUploadService() {
        super("ImageUploadService");
    }

    private void handleActionPaymentAttachmentUpload(String accId, String paymentId, Uri uri) {
        // The log builds the uri text with String.valueOf, so a null uri prints as "null" instead
        // of throwing.
        if (TextUtils.isEmpty(accId)
                || TextUtils.isEmpty(paymentId)
                || uri == null
                || ((CustomApplication) getApplication()).getCustomService() == null) {
            Log.d(ImageUploadService.class, "handleActionPaymentAttachmentUpload(): one of the parameters was empty, " +
                    "accountId(" + accId + "), paymentId(" + paymentId + "), uri(" + String.valueOf(uri) + ")");
            return;
        }
    }

    public static void uploadAvatar(Context context, Uri uri) {
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.setAction(ACTION_UPLOAD_AVATAR);
        intent.putExtra(EXTRA_FILE_URI, uri);
        context.startService(intent);
    }

    public static void uploadClaimAttachment(Context context, String accountId, String claimId, String claimRowId, Uri uri) {
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.setAction(ACTION_UPLOAD_CLAIM_ATTACHMENT);
        intent.putExtra(ImageUploadService.EXTRA_ACCOUNT_ID, accountId);
        // The claim id goes under EXTRA_ID and claimRowId under EXTRA_CLAIM_HEADER_ID;
        // EXTRA_ACCOUNT_ID holds the account.
        intent.putExtra(ImageUploadService.EXTRA_ID, claimId);
        intent.putExtra(ImageUploadService.EXTRA_CLAIM_HEADER_ID, claimRowId);
        intent.putExtra(ImageUploadService.EXTRA_FILE_URI, uri);
        context.startService(intent);
    }

    public static void uploadPaymentAttachment(Context context, String accountId, String paymentId, Uri uri) {
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.setAction(ACTION_UPLOAD_PAYMENT_ATTACHMENT);
        // The account id is stored under EXTRA_ID, not EXTRA_ACCOUNT_ID. onHandleIntent reads
        // EXTRA_ID back as the account id, so both sides must change together.
        intent.putExtra(ImageUploadService.EXTRA_ID, accountId);
        intent.putExtra(ImageUploadService.EXTRA_PAYMENT_ID, paymentId);
        intent.putExtra(ImageUploadService.EXTRA_FILE_URI, uri);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // The action string selects the handler; any other action falls through and the call ends
        // without work.
        if (ACTION_UPLOAD_PAYMENT_ATTACHMENT.equals(action)) {
            handleActionPaymentAttachmentUpload(
                    intent.getStringExtra(EXTRA_ID),
                    intent.getStringExtra(EXTRA_PAYMENT_ID),
                    (Uri) intent.getParcelableExtra(EXTRA_FILE_URI)
            );
        }
    }
}
