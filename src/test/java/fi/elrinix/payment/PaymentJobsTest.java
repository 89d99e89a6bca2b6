/*
 * Robolectric tests of paying from the signed-in account against the bank server held by SignedIn:
 * templates on the new-payment screen, IBAN checking, the payment form, SMS-code confirmation,
 * saving and deleting templates, merchant bank links, and photo attachments. Bank state is seeded
 * and inspected through PaymentEndpoints.state(s.server), whose payments, smsCodes and templates
 * maps the assertions read. The helpers build on each other: validated creates a held payment
 * through the payments service, confirmation opens that payment's screen and presses confirm until
 * the second-factor dialog appears, and enterCode submits a code in that dialog. Held payments
 * carry status "INS" and sent ones "SNT".
 */
package fi.elrinix.payment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import fi.elrinix.R;
import fi.elrinix.activity.PaymentConfirmationActivity;
import fi.elrinix.activity.PaymentFormActivity;
import fi.elrinix.activity.PaymentOverviewActivity;
import fi.elrinix.banklink.BankLinkInfoProcessingActivity;
import fi.elrinix.fragment.PaymentConfirmationFragment;
import fi.elrinix.service.images.ImageUploadService;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.PaymentEndpoints;
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent;
import fi.elrinix.view.components.EditTextWithHintComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.click;
import static fi.elrinix.payment.SignedIn.dialogShows;
import static fi.elrinix.payment.SignedIn.find;
import static fi.elrinix.payment.SignedIn.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New payment, form, confirmation with the SMS code, templates, bank link; with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /** The templates come from the bank; a template opens the form for its recipient (recent contacts: RecentContactsTest). */
    @Test
    public void newPaymentOffersTemplates() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            Bank.Account to = s.otherAccount();
            PaymentEndpoints.Template rent = new PaymentEndpoints.Template();
            rent.templateId = "1";
            rent.templateName = "Rent";
            rent.cptyName = "Ville";
            rent.cptyIban = to.iban;
            rent.amount = "500.00";
            // Seeds the bank with one template under the signed-in account's id before the screen
            // opens, so its first load returns it.
            PaymentEndpoints.state(s.server).templates.put(s.account.id, new ArrayList<>(List.of(rent)));

            NewPaymentActivity a = start(NewPaymentActivity.class, new Intent(s.app, NewPaymentActivity.class));
            await(() -> find(a.findViewById(R.id.rv_templates), "Rent") != null);
            click(a.findViewById(R.id.rv_templates), "Rent");
            // Tapping the template opens the form with the template's recipient IBAN as its
            // EXTRA_IBAN.
            Intent form = s.started(PaymentFormActivity.class);
            assertEquals(to.iban, form.getStringExtra(PaymentFormActivity.EXTRA_IBAN));
        }
    }

    /** The IBAN check (Modulo97): a wrong check digit shows the code's message and opens no form. */
    @Test
    public void badIbanIsRefusedOnTheNewPaymentScreen() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            NewPaymentActivity a = start(NewPaymentActivity.class, new Intent(s.app, NewPaymentActivity.class));
            ((AutoCompleteEditTextWithHintComponent) a.findViewById(R.id.new_payment__tv_recipient_name)).getEditText().setText("Ville");
            ((EditTextWithHintComponent) a.findViewById(R.id.new_payment__tv_recipient_iban)).getEditText().setText("FI21 1234 5600 0007 86");
            // The IBAN check runs synchronously on click: the error shows on the IBAN field and no
            // activity has started, with no waiting needed.
            a.findViewById(R.id.new_payment__btn_next).performClick();

            assertNotNull(find(a.findViewById(R.id.new_payment__tv_recipient_iban), a.getString(R.string.payment_iban_error)));
            assertNull(shadowOf(s.app).getNextStartedActivity());
        }
    }

    /** The form is validated by the bank, which holds the payment, and the confirmation opens. */
    @Test
    public void paymentFormIsValidatedAndHeld() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            Bank.Account to = s.otherAccount();
            PaymentFormActivity a = start(PaymentFormActivity.class, form(s, to));
            ((EditText) a.findViewById(R.id.edit_text_payment_amount)).setText("12.50");
            a.findViewById(R.id.view_payment_give).performClick();

            Intent next = s.started(PaymentConfirmationActivity.class);
            PaymentEndpoints.Payment held = PaymentEndpoints.state(s.server).payments.get(next.getStringExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID));
            // "INS" marks a payment held after validation; no money moves yet, so the balance
            // stays at 100.
            assertEquals("INS", held.status);
            assertEquals("12.50", held.amount);
            assertEquals(0, new BigDecimal("100").compareTo(s.account.balance));
        }
    }

    /** An amount over the balance: the form warns, and the bank's refusal shows the code's message. */
    @Test
    public void amountOverTheBalanceIsRefused() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            PaymentFormActivity a = start(PaymentFormActivity.class, form(s, s.otherAccount()));
            EditText amount = a.findViewById(R.id.edit_text_payment_amount);
            // setText is repeated on each poll, so the warning appears even when the first change
            // came before the form knew the balance of 100.
            await(() -> {
                amount.setText("1000");
                return find(a.findViewById(R.id.tv_payment_amount), a.getString(R.string.payment_form__error__invalid_amount_not_anough_funds)) != null;
            });
            a.findViewById(R.id.view_payment_give).performClick();

            // The bank refuses the payment and the app shows the matching error dialog; no payment
            // is held.
            await(() -> dialogShows(a.getString(R.string.err_payment_insufficientFunds)));
            assertTrue(PaymentEndpoints.state(s.server).payments.isEmpty());
        }
    }

    /** Confirming asks for the SMS code; with it the money moves and the success screen opens. */
    @Test
    public void confirmationWithTheSmsCodeMovesTheMoney() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            Bank.Account to = s.otherAccount();
            String id = validated(s, to, "20");
            PaymentConfirmationActivity a = confirmation(s, id);
            // The real code is read from the server's smsCodes map, which holds the code sent for
            // each payment id.
            enterCode(a, PaymentEndpoints.state(s.server).smsCodes.get(id));

            s.started(PaymentSuccessActivity.class);
            assertEquals("SNT", PaymentEndpoints.state(s.server).payments.get(id).status);
            // 100 less 20 leaves 80 for the payer; the newest transaction, at index 0, is -20, and
            // the recipient holds 20.
            assertEquals(0, new BigDecimal("80").compareTo(s.account.balance));
            assertEquals(0, new BigDecimal("-20").compareTo(s.account.transactions.get(0).amount));
            assertEquals(0, new BigDecimal("20").compareTo(to.balance));
        }
    }

    /** A wrong SMS code shows the code's message and the payment stays held. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            String id = validated(s, s.otherAccount(), "20");
            PaymentConfirmationActivity a = confirmation(s, id);
            String code = PaymentEndpoints.state(s.server).smsCodes.get(id);
            // Chooses a six-digit code sure to differ from the one the server sent.
            enterCode(a, code.equals("111111") ? "222222" : "111111");

            await(() -> dialogShows(a.getString(R.string.err_payment_confirmationCodeNotMatch)));
            assertEquals("INS", PaymentEndpoints.state(s.server).payments.get(id).status);
            assertEquals(0, new BigDecimal("100").compareTo(s.account.balance));
        }
    }

    /** A paid payment is saved as a template, and the template is deleted on the new-payment screen. */
    @Test
    public void templateIsSavedAndDeleted() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            String id = validated(s, s.otherAccount(), "20");
            // The success screen is opened directly with the extras it reads; its extra keys come
            // through the Kotlin Companion getters, and only the payment id must exist on the
            // server.
            Intent done = new Intent(s.app, PaymentSuccessActivity.class)
                    .putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__AMOUNT(), "20.00")
                    .putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__CURRENCY(), "EUR")
                    .putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__CPTY_NAME(), "Ville")
                    .putExtra(PaymentSuccessActivity.Companion.getEXTRA_PAYMENT__ID(), id);
            PaymentSuccessActivity a = start(PaymentSuccessActivity.class, done);
            a.findViewById(R.id.btn_payment_success_save_template).performClick();
            // Saving shows a DialogFragment tagged "addTagDialog", found through the fragment
            // manager by dialog().
            await(() -> dialog(a, "addTagDialog") != null);
            View dialog = dialog(a, "addTagDialog").getDialog().getWindow().getDecorView();
            ((EditTextWithHintComponent) dialog.findViewById(R.id.et_input)).getEditText().setText("Rent");
            // The neutral button submits the typed name "Rent" as the template name.
            dialog.findViewById(R.id.btn_neutral).performClick();

            // Saving is asynchronous; getOrDefault covers the time before the account has any
            // template list.
            await(() -> PaymentEndpoints.state(s.server).templates.getOrDefault(s.account.id, List.of()).size() == 1);
            List<PaymentEndpoints.Template> kept = PaymentEndpoints.state(s.server).templates.get(s.account.id);
            assertEquals("Rent", kept.get(0).templateName);
            s.started(TemplateCreatedActivity.class);

            NewPaymentActivity list = start(NewPaymentActivity.class, new Intent(s.app, NewPaymentActivity.class));
            await(() -> find(list.findViewById(R.id.rv_templates), "Rent") != null);
            // Deleting asks first; the template is removed only after the Delete button in that
            // dialog is clicked.
            list.findViewById(R.id.ll_delete).performClick();
            await(() -> dialogShows(list.getString(R.string.btn_delete)));
            click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.btn_delete));
            // kept is the server's own list, so it becomes empty once the bank deletes the
            // template.
            await(kept::isEmpty);
        }
    }

    /** A merchant's VIEW link is validated, confirmed with the code, and "back to merchant" closes the app. */
    @Test
    public void bankLinkPaysAndClosesAfterPayment() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            Bank.Account shop = s.otherAccount();
            // The link carries iban, name, amount, currency, purchaseId and details as query
            // parameters, with details URL-encoded.
            Uri uri = Uri.parse("elrinix://banklink?iban=" + shop.iban + "&name=Shop&amount=15.00&currency=EUR&purchaseId=P1&details=Order%201");
            Intent view = new Intent(Intent.ACTION_VIEW, uri);
            // Checks that the manifest routes this VIEW intent to the bank-link screen before
            // starting that screen directly.
            assertEquals(BankLinkInfoProcessingActivity.class.getName(), s.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            start(BankLinkInfoProcessingActivity.class, view);

            Intent next = s.started(PaymentConfirmationActivity.class);
            String id = next.getStringExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID);
            // Payments made from a bank link are recorded with source "PURCHASE".
            assertEquals("PURCHASE", PaymentEndpoints.state(s.server).payments.get(id).source);
            PaymentConfirmationActivity c = start(PaymentConfirmationActivity.class, next);
            // Repeats the confirmation helper's steps, since this screen is started from the
            // intent the link screen produced.
            await(() -> c.findViewById(R.id.btn_confirm_payment) != null);
            c.findViewById(R.id.btn_confirm_payment).performClick();
            await(() -> PaymentEndpoints.state(s.server).smsCodes.containsKey(id) && dialog(c, PaymentConfirmationFragment.FRAGMENT_TAG_SECOND_FACTOR) != null);
            enterCode(c, PaymentEndpoints.state(s.server).smsCodes.get(id));

            Intent overview = s.started(PaymentOverviewActivity.class);
            // The shop receives the link's 15.00 once the code is accepted.
            assertEquals(0, new BigDecimal("15").compareTo(shop.balance));
            PaymentOverviewActivity o = start(PaymentOverviewActivity.class, overview);
            await(() -> find(o.getWindow().getDecorView(), o.getString(R.string.btn_back_to_merchant)) != null);
            click(o.getWindow().getDecorView(), o.getString(R.string.btn_back_to_merchant));
            // "Back to merchant" finishes the overview and sets the app flag that closes all
            // screens on resume.
            assertTrue(o.isFinishing());
            assertTrue(s.app.isCloseAllViewsOnResume());
        }
    }

    /** On the paid payment's overview, "take a photo" opens the camera on the app's file; the photo it takes is uploaded. */
    @Test
    public void attachmentPhotoIsTakenAndUploaded() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            String id = validated(s, s.otherAccount(), "20");
            PaymentOverviewActivity o = start(PaymentOverviewActivity.class,
                    new Intent(s.app, PaymentOverviewActivity.class).putExtra(PaymentOverviewActivity.EXTRA_PAYMENT_ID, id));
            // The attachment button is shown only after the payment's details have loaded.
            await(() -> o.findViewById(R.id.button_container_attachment) != null && o.findViewById(R.id.button_container_attachment).isShown());
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // as on a phone, the shared Pictures folder is in the external storage, and a camera app is installed
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            camera.activityInfo.name = "com.example.camera.Capture";
            // Registers a resolver for ACTION_IMAGE_CAPTURE so the app finds a camera app to
            // launch.
            shadowOf(s.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            o.findViewById(R.id.button_container_attachment).performClick();
            ShadowLooper.idleMainLooper();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // the second option: take a photo
            ShadowLooper.idleMainLooper();

            // The camera intent is started for a result, with EXTRA_OUTPUT naming the file the app
            // prepared.
            ShadowActivity.IntentForResult shot = shadowOf(o).getNextStartedActivityForResult();
            assertNotNull(shot);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertNotNull(photo);
            // RESULT_OK with no data, as a camera returns after writing to EXTRA_OUTPUT, leads the
            // app to start the upload.
            shadowOf(o).receiveResult(shot.intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            // Drains the started services until the ImageUploadService one; those with no
            // component or another class are skipped, and null means none was started.
            Intent upload;
            do upload = shadowOf(s.app).getNextStartedService();
            while (upload != null && (upload.getComponent() == null || !ImageUploadService.class.getName().equals(upload.getComponent().getClassName())));
            assertNotNull(upload);
            assertEquals(id, upload.getStringExtra(ImageUploadService.EXTRA_PAYMENT_ID));
            // The upload receives the same Uri that the camera was told to write.
            assertEquals(photo, upload.getParcelableExtra(ImageUploadService.EXTRA_FILE_URI));
        }
    }

    /** A merchant link with a wrong IBAN shows the code's message on the processing screen. */
    @Test
    public void bankLinkWithBadIbanShowsTheError() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            // This link has no currency or purchaseId, unlike the valid one.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("elrinix://banklink?iban=FI2112345600000786&name=Shop&amount=15.00"));
            BankLinkInfoProcessingActivity a = start(BankLinkInfoProcessingActivity.class, view);

            await(() -> find(a.findViewById(R.id.labelError), a.getString(R.string.err_payment_invalidIban)) != null);
            // The error leaves a button back to the main screen, and no payment reaches the bank.
            assertEquals(View.VISIBLE, a.findViewById(R.id.buttonGoToMain).getVisibility());
            assertTrue(PaymentEndpoints.state(s.server).payments.isEmpty());
        }
    }

    /**
     * The two extras the payment form is opened with: the recipient name "Ville" and the given
     * account's IBAN.
     */
    static Intent form(SignedIn s, Bank.Account to) {
        return new Intent(s.app, PaymentFormActivity.class)
                .putExtra(PaymentFormActivity.EXTRA_FULL_NAME, "Ville")
                .putExtra(PaymentFormActivity.EXTRA_IBAN, to.iban);
    }

    /** A payment that the app validated (as the form does), held by the bank; returns its id. */
    static String validated(SignedIn s, Bank.Account to, String amount) throws InterruptedException {
        // Calls validatePayment as the form does, with nulls where the form passes nothing, then
        // waits for the bank to hold a payment.
        PaymentEndpoints.State st = PaymentEndpoints.state(s.server);
        s.service().getPaymentsService().validatePayment(s.service().getAccountService().getSelectedAccount(), null, null,
                to.iban, "Ville", null, amount, "EUR", "Rent", null, null, null);
        await(() -> !st.payments.isEmpty());
        // Takes the first key, so this expects no other payment held before the call.
        String id = st.payments.keySet().iterator().next();
        // Waits until the app's payments service also knows the payment, so screens opened next
        // can load it.
        await(() -> s.service().getPaymentsService().getPaymentByPaymentId(s.service().getAccountService().getSelectedAccount(), id) != null);
        return id;
    }

    /** The confirmation screen of the payment after "confirm": the bank has sent the code and the dialog asks for it. */
    static PaymentConfirmationActivity confirmation(SignedIn s, String id) throws InterruptedException {
        PaymentConfirmationActivity a = start(PaymentConfirmationActivity.class,
                new Intent(s.app, PaymentConfirmationActivity.class).putExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID, id));
        // The confirm button exists only after the screen has loaded the payment.
        await(() -> a.findViewById(R.id.btn_confirm_payment) != null);
        a.findViewById(R.id.btn_confirm_payment).performClick();
        // Both conditions are needed: the code is later read from the server and typed into this
        // dialog.
        await(() -> PaymentEndpoints.state(s.server).smsCodes.containsKey(id)
                && dialog(a, PaymentConfirmationFragment.FRAGMENT_TAG_SECOND_FACTOR) != null);
        return a;
    }

    static void enterCode(Activity a, String code) {
        // The field is in the dialog's own window, so it is looked up through getDialog() and not
        // the activity.
        EditText field = dialog(a, PaymentConfirmationFragment.FRAGMENT_TAG_SECOND_FACTOR).getDialog().findViewById(R.id.editPassword);
        field.setText(code);
        // IME_ACTION_DONE submits the code as the keyboard's done key would, with no button press.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static DialogFragment dialog(Activity a, String tag) {
        // Casts to FragmentActivity for its support fragment manager; returns null while no
        // fragment has the tag, which callers poll on.
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
