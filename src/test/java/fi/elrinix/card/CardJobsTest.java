package fi.elrinix.card;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.card.cardordering.CardOrderingActivity;
import fi.elrinix.card.cardordering.CardOrderingDeliveryMethodActivity;
import fi.elrinix.card.cardordering.CardOrderingSuccessActivity;
import fi.elrinix.card.cardordering.CardPromoActivity;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.card.cardordering.VirtualCardOrderingFormActivity;
import fi.elrinix.card.namecheck.NameCheckActivity;
import fi.elrinix.card.security.CardSecuritySetupGreetingActivity;
import fi.elrinix.card.security.CardSecuritySetupPromoActivity;
import fi.elrinix.card.security.SecureOnlinePaymentDetailsActivity;
import fi.elrinix.card.security.SecureOnlinePaymentSuccessActivity;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.notifications.card_payment.CardPaymentFailedActivity;
import fi.elrinix.push.CustomFirebaseMessagingService;
import fi.elrinix.stub.AccountEndpoints;
import fi.elrinix.stub.CardEndpoints;
import fi.elrinix.view.components.ButtonComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static fi.elrinix.card.CardCustomer.await;
import static fi.elrinix.card.CardCustomer.click;
import static fi.elrinix.card.CardCustomer.dialogWith;
import static fi.elrinix.card.CardCustomer.find;
import static fi.elrinix.card.CardCustomer.pinPasses;
import static fi.elrinix.card.CardCustomer.start;
import static fi.elrinix.card.CardCustomer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card jobs through the card screens against the bank stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    /** The main screen's card tab opens the card centre, which shows each of the customer's cards from the bank's list. */
    @Test
    public void cardCentreShowsTheCustomersCards() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            s.issue("MW_D", "A");
            s.issue("MW_V", "A");
            click(s.main, R.id.coreb_action_card);
            CardCenterActivity a = start(CardCenterActivity.class, s.started(CardCenterActivity.class));
            ViewPager pager = a.findViewById(R.id.viewpager_main);
            await(() -> pager.getAdapter().getCount() == 2 && find(pager, "Anna Virtanen") != null);
            assertTrue(s.requested("GET", "/accounts/" + s.account.id + "/cards"));
        }
    }

    /** An ordered card is activated with the last four digits of its number; a debit card goes on to 3-D Secure. */
    @Test
    public void orderedCardIsActivated() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "O");
            CardCenterActivity a = s.start(CardCenterActivity.class);
            View digits = lastFourDigitsDialog(s, a);
            type(digits.findViewById(R.id.input_pin_code_hack), card.cardNumber.substring(12));
            click(digits, a.getString(R.string.btn_continue));

            s.started(CardSecuritySetupPromoActivity.class);
            assertEquals("A", card.status);
        }
    }

    /** A wrong code is refused by the bank, whose code the app shows; the card stays ordered. */
    @Test
    public void activationWithWrongDigitsIsRefused() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "O");
            CardCenterActivity a = s.start(CardCenterActivity.class);
            View digits = lastFourDigitsDialog(s, a);
            type(digits.findViewById(R.id.input_pin_code_hack), card.cardNumber.endsWith("0000") ? "1111" : "0000");
            click(digits, a.getString(R.string.btn_continue));

            dialogWith(a.getString(R.string.err_card_invalidLast4Digits));
            assertEquals("O", card.status);
        }
    }

    /** The last four digits put in at once, as by paste, each show in their own field. */
    @Test
    public void lastFourDigitsPutInAtOnceShowInTheirFields() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            s.issue("MW_D", "O");
            View digits = lastFourDigitsDialog(s, s.start(CardCenterActivity.class));
            type(digits.findViewById(R.id.input_pin_code_hack), "1234");

            int[] fields = {R.id.input_pin_code_1, R.id.input_pin_code_2, R.id.input_pin_code_3, R.id.input_pin_code_4};
            for (int i = 0; i < fields.length; i++)
                assertEquals(String.valueOf(i + 1), ((TextView) digits.findViewById(fields[i])).getText().toString());
        }
    }

    /** Opens the ordered card's activation up to the dialog that asks for its last four digits. */
    private static View lastFourDigitsDialog(CardCustomer s, CardCenterActivity a) throws Exception {
        s.settle();
        String activate = a.getString(R.string.card_activation__dialog_title);
        await(() -> find(a.getWindow().getDecorView(), activate) != null);
        click(a.getWindow().getDecorView(), activate);
        click(dialogWith(a.getString(R.string.did_you_receive_your_plastic_card_and_pin)), a.getString(R.string.card_activation__btn__yep_got_it));
        return dialogWith(a.getString(R.string.please_enter_cards_last_four_numbers_to_accept_tos));
    }

    /** The virtual card's whole number and CVV show after the PIN check. */
    @Test
    public void virtualCardDetailsShowAfterThePinCheck() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_V", "A");
            CardCenterActivity a = s.start(CardCenterActivity.class);
            s.settle();
            await(() -> a.findViewById(R.id.tv_show_details) != null && a.findViewById(R.id.tv_show_details).isShown());
            a.findViewById(R.id.tv_show_details).performClick();
            pinPasses(a);

            // the screen spaces every character: the CVV label as a whole (the expiry and last digits show before)
            await(() -> find(a.getWindow().getDecorView(), String.join(" ", a.getString(R.string.card_center_cvv, card.cvv).split(""))) != null);
            assertNotNull(find(a.getWindow().getDecorView(), String.join(" ", card.cardNumber.substring(0, 4).split(""))));
        }
    }

    /** The debit card's PIN shows after the PIN check. */
    @Test
    public void cardPinShowsAfterThePinCheck() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            CardCenterActivity a = s.start(CardCenterActivity.class);
            s.settle();
            await(() -> find(a.getWindow().getDecorView(), "Show PIN") != null);
            click(a.getWindow().getDecorView(), "Show PIN");
            pinPasses(a);

            dialogWith(String.join("  ", card.pin.split("")));
        }
    }

    /** A card is blocked, then unblocked, on the bank. */
    @Test
    public void cardIsBlockedAndUnblocked() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CardBlockUnblockActivity a = s.start(CardBlockUnblockActivity.class);
            click(a, R.id.btn_block_card);
            await(a::isFinishing);
            assertEquals("B", card.status);

            s.select(card);
            CardBlockUnblockActivity b = s.start(CardBlockUnblockActivity.class);
            click(b, R.id.btn_unblock_card);
            await(b::isFinishing);
            assertEquals("A", card.status);
        }
    }

    /** A card that the bank blocked cannot be unblocked: the bank refuses and the app says so. */
    @Test
    public void cardBlockedByTheBankStaysBlocked() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "B");
            s.select(card);
            card.status = "SB";
            CardBlockUnblockActivity a = s.start(CardBlockUnblockActivity.class);
            click(a, R.id.btn_unblock_card);
            dialogWith(a.getString(R.string.msg_unable_to_unblock_superblocked_vard));
            assertEquals("SB", card.status);
        }
    }

    /** A new cash limit is saved on the bank after the PIN check. */
    @Test
    public void cashLimitIsChanged() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CardLimitsActivity a = s.start(CardLimitsActivity.class);
            SeekBar cash = a.findViewById(R.id.limitCashWithdrawal);
            // the customer drags the slider to 1000 of the 5000 maximum (steps of 50)
            shadowOf(cash).getOnSeekBarChangeListener().onProgressChanged(cash, 20, true);
            click(a, R.id.btn_save_changes);
            pinPasses(a);

            dialogWith(a.getString(R.string.changes_saved_successfully));
            assertEquals(1000, card.limits.get("cash")[0]);
            assertEquals(2000, card.limits.get("purchase")[0]);
        }
    }

    /** Contactless payments are turned off. */
    @Test
    public void contactlessPaymentsAreTurnedOff() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CardContactlessPermissionActivity a = s.start(CardContactlessPermissionActivity.class);
            toggle(a, R.id.contactless);
            pinPasses(a);

            await(() -> "F".equals(card.contactless));
        }
    }

    /** Purchases outside the EU are turned on; the EU stays on. */
    @Test
    public void purchasesOutsideTheEuAreTurnedOn() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CardRegionalPurchasesActivity a = s.start(CardRegionalPurchasesActivity.class);
            toggle(a, R.id.world);
            pinPasses(a);

            await(() -> card.nonEu);
            assertTrue(card.eu);
        }
    }

    /** The automatic billing updater is turned off. */
    @Test
    public void automaticBillingUpdaterIsTurnedOff() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            MasterCardAutoUpdateActivity a = s.start(MasterCardAutoUpdateActivity.class);
            toggle(a, R.id.update);
            pinPasses(a);

            await(() -> !card.abu);
        }
    }

    /** Secure online payments are set up with a security phrase, which the review dialog repeats. */
    @Test
    public void secureOnlinePaymentsAreSetUp() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CardSecuritySetupPromoActivity promo = s.start(CardSecuritySetupPromoActivity.class);
            click(promo, R.id.btn_set_up);
            Activity a = start(CardSecuritySetupGreetingActivity.class, s.started(CardSecuritySetupGreetingActivity.class));
            ButtonComponent save = a.findViewById(R.id.btn_order_card);
            assertEquals(a.getString(R.string.btn_save), ((TextView) save.findViewById(R.id.text)).getText().toString());
            type(a.findViewById(R.id.et_security_phrase), "Hi Anna");
            assertFalse(save.isEnabled());   // 7 characters: too short
            type(a.findViewById(R.id.et_security_phrase), "Hello Anna");
            save.performClick();
            pinPasses(a);

            dialogWith("\"Hello Anna\"");
            assertTrue(card.ecomm);
            assertEquals("Hello Anna", card.ecommGreeting);
        }
    }

    /** A 3-D Secure purchase waits on the bank, as a banner of the main screen, until the customer approves it, which books it. */
    @Test
    public void secureOnlinePurchaseIsApproved() throws Exception {
        try (CardCustomer s = CardCustomer.atTheBank("100")) {
            CardEndpoints.Card card = s.issue("MW_V", "A");
            card.ecomm = true;
            card.ecommGreeting = "Hello Anna";
            String id = CardEndpoints.purchaseOnline(s.server, s.customer, card, "12.50", "Web Shop");
            s.open();
            // the main screen's banner opens the purchase
            await(() -> find(s.main.getWindow().getDecorView(), "Approve your online purchase") != null);
            click(s.main.getWindow().getDecorView(), "Approve your online purchase");
            SecureOnlinePaymentDetailsActivity a = start(SecureOnlinePaymentDetailsActivity.class, s.started(SecureOnlinePaymentDetailsActivity.class));
            await(() -> find(a.getWindow().getDecorView(), "Web Shop") != null);
            assertEquals("PENDING", CardEndpoints.state(s.server).purchases.get(id).status);
            click(a, R.id.btn_confirm);
            pinPasses(a);

            s.started(SecureOnlinePaymentSuccessActivity.class);
            assertEquals("APPROVED", CardEndpoints.state(s.server).purchases.get(id).status);
            assertTrue(AccountEndpoints.state(s.server).banners.get(s.customer.id).isEmpty());
            assertEquals(0, new BigDecimal("87.50").compareTo(s.account.balance));
        }
    }

    /** Declining cancels the purchase on the bank, and nothing is booked. */
    @Test
    public void secureOnlinePurchaseIsDeclined() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_V", "A");
            card.ecomm = true;
            card.ecommGreeting = "Hello Anna";
            String id = CardEndpoints.purchaseOnline(s.server, s.customer, card, "12.50", "Web Shop");
            s.service().getCardService().get3DsRequestDetails(s.customer.id, id);
            await(() -> id.equals(CardRepository.INSTANCE.getRequest3dsId()));
            SecureOnlinePaymentDetailsActivity a = s.start(SecureOnlinePaymentDetailsActivity.class);
            a.onBackPressed();
            click(dialogWith(a.getString(R.string.card_security__are_you_sure__)), a.getString(R.string.btn_cancel_payment));

            await(a::isFinishing);
            assertEquals("DECLINED", CardEndpoints.state(s.server).purchases.get(id).status);
            assertEquals(0, new BigDecimal("100").compareTo(s.account.balance));
        }
    }

    /** A debit card is ordered: promo, address form, delivery method, PIN, success; the bank holds it ordered. */
    @Test
    public void debitCardIsOrdered() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            s.service().getCardService().getCardsList(s.service().getAccountService().getSelectedAccount());
            CardOrderingActivity ordering = s.start(CardOrderingActivity.class);
            await(() -> CardRepository.INSTANCE.getAvailableCardsToOrderData() != null);
            click(ordering, R.id.container_physical_card);
            Activity promo = start(CardPromoActivity.class, s.started(CardPromoActivity.class));
            click(promo, R.id.btn_continue);
            ordersPlasticToOulu(s);

            s.started(CardOrderingSuccessActivity.class);
            CardEndpoints.Card ordered = CardEndpoints.state(s.server).of(s.account.id).get(0);
            assertEquals("O", ordered.status);
            assertEquals("Anna Virtanen", ordered.cardHolderName);
            assertEquals("Oulu", ordered.city);
            assertEquals("Kauppatie 1", ordered.address);
        }
    }

    /**
     * A virtual card is ordered: the name check shortens a name too long for the card, the security phrase is
     * set; the bank books the fee and the card is active under the checked name, its ä and ö kept. A plastic card,
     * whose name is printed, is refused for those letters, and none is made.
     */
    @Test
    public void virtualCardIsOrderedUnderTheCheckedName() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            s.customer.firstName = "Päivi";
            s.customer.lastName = "Mäkelä-Hämäläinen";   // 5 + 17 letters: 22, too long for the card
            s.service().getCardService().getCardsList(s.service().getAccountService().getSelectedAccount());
            CardOrderingActivity ordering = s.start(CardOrderingActivity.class);
            await(() -> CardRepository.INSTANCE.getAvailableCardsToOrderData() != null && s.service().getCardService().getCardList() != null
                    && "Mäkelä-Hämäläinen".equals(s.service().getCardService().getCardList().getCardHolder().getSurname()));
            click(ordering, R.id.container_virtual_card);
            Activity promo = start(CardPromoActivity.class, s.started(CardPromoActivity.class));
            click(promo, R.id.btn_continue);
            Activity check = start(NameCheckActivity.class, s.started(NameCheckActivity.class));
            EditText name = check.findViewById(R.id.et_new_name);
            assertEquals("Päivi Mäkelä-Hämäläinen", name.getText().toString());
            type(name, "Päivi Mäkelä");
            click(check, R.id.btn_change_name);
            Activity form = start(VirtualCardOrderingFormActivity.class, s.started(VirtualCardOrderingFormActivity.class));
            type(form.findViewById(R.id.et_security_phrase), "Hei Päivi 123");
            click(form, R.id.btn_order_card);
            pinPasses(form);

            Activity success = start(CardOrderingSuccessActivity.class, s.started(CardOrderingSuccessActivity.class));
            await(() -> "Päivi Mäkelä".equals(((CardComponent) success.findViewById(R.id.component_card)).getCardHolderName()));
            CardEndpoints.Card ordered = CardEndpoints.state(s.server).of(s.account.id).get(0);
            assertEquals("MW_V", ordered.type);
            assertEquals("Päivi Mäkelä", ordered.cardHolderName);
            assertEquals("A", ordered.status);
            assertEquals("Hei Päivi 123", ordered.ecommGreeting);
            assertEquals(0, new BigDecimal("95").compareTo(s.account.balance));

            // the plastic card under the same name: the bank refuses its letters
            ordering = s.start(CardOrderingActivity.class);
            click(ordering, R.id.container_physical_card);
            promo = start(CardPromoActivity.class, s.started(CardPromoActivity.class));
            click(promo, R.id.btn_continue);
            check = start(NameCheckActivity.class, s.started(NameCheckActivity.class));
            type(check.findViewById(R.id.et_new_name), "Päivi Mäkelä");
            click(check, R.id.btn_change_name);
            ordersPlasticToOulu(s);

            dialogWith(CardOrderingFormFragment.ERROR_BAD_ENCODING);
            assertTrue(s.requested("POST", "/accounts/" + s.account.id + "/cards/order"));
            assertEquals(1, CardEndpoints.state(s.server).of(s.account.id).size());
            assertEquals(0, new BigDecimal("95").compareTo(s.account.balance));
        }
    }

    /** Without money for the fee the bank marks the virtual card unavailable, and the app shows the code's message. */
    @Test
    public void virtualCardWithoutMoneyForTheFeeIsNotOrdered() throws Exception {
        try (CardCustomer s = new CardCustomer("1")) {
            CardOrderingActivity ordering = s.start(CardOrderingActivity.class);
            await(() -> CardRepository.INSTANCE.getAvailableCardsToOrderData() != null);
            click(ordering, R.id.container_virtual_card);

            dialogWith(ordering.getString(R.string.err_ordering_notEnoughForFee));
            assertTrue(CardEndpoints.state(s.server).of(s.account.id).isEmpty());
        }
    }

    /** A card due for renewal is renewed to the confirmed address; the new card waits for activation, the old one offers no renewal. */
    @Test
    public void expiringCardIsRenewed() throws Exception {
        try (CardCustomer s = CardCustomer.atTheBank("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            CardEndpoints.dueForRenewal(s.server, s.customer, card);
            s.open();
            s.select(card);
            Activity info = start(CardRenewalInfoActivity.class,
                    new Intent(s.app, CardRenewalInfoActivity.class).putExtra(CardRenewalInfoActivity.ARG_CARD_ID, card.cardId));
            click(info, R.id.btn_continue);
            Activity confirm = start(CardRenewalAddressConfirmationActivity.class, s.started(CardRenewalAddressConfirmationActivity.class));
            type(confirm.findViewById(R.id.etCity), "Turku");
            type(confirm.findViewById(R.id.etStreetHouse), "Linnankatu 2");
            type(confirm.findViewById(R.id.etPostalCode), "20100");
            click(confirm, R.id.btn_renew_card);
            pinPasses(confirm);

            dialogWith(confirm.getString(R.string.card_renewal__card_renewal_done));
            assertTrue(card.isRenewed);
            CardEndpoints.Card renewal = CardEndpoints.state(s.server).of(s.account.id).get(1);
            assertEquals("R", renewal.status);
            assertEquals("Turku", renewal.city);
            s.service().getAccountService().requestProfile(false);
            await(() -> !s.service().getAccountService().getProfile().isCardRenewal());
        }
    }

    /** The e-mail dialog (the PIN screens' "forgot" opens one) refuses text that is no e-mail address, also when its type names the text class. */
    @Test
    public void emailDialogRefusesTextThatIsNoEmailAddress() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            List<String> got = new ArrayList<>();
            TextInputDialog dialog = TextInputDialog.newInstance("", "", null, null,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0, 0, null, null, "Send", "Cancel", true);
            dialog.setActionsIF(new TextInputDialog.TextInputDialogListener() {
                public void onTextInputDialogInputFinished(String text, String tag, String data1, String data2) { got.add("finished " + text); }
                public void onTextInputDialogTitleClicked(String tag) { }
                public void onTextInputDialogCanceled(String tag, String data1, String data2) { got.add("canceled " + data1); }
            });
            dialog.show(s.main.getSupportFragmentManager(), "email");
            ShadowLooper.idleMainLooper();
            dialog.viewTextInput.setText("anna.virtanen");
            dialog.getDialog().findViewById(R.id.text_right).performClick();
            assertEquals(List.of("canceled " + BaseFragment.TAG_INCORRECT_EMAIL), got);
        }
    }

    /** A card is closed after the PIN check. */
    @Test
    public void cardIsClosed() throws Exception {
        try (CardCustomer s = new CardCustomer("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "A");
            s.select(card);
            CloseCardActivity a = s.start(CloseCardActivity.class);
            click(a, R.id.btn_close_card);
            pinPasses(a);

            await(() -> "C".equals(card.status));
        }
    }

    /** A card payment refused by the bank comes as a push; its notice names the reason, and its shortcut opens the screen that mends it. */
    @Test
    public void failedCardPaymentNoticeOffersItsShortcut() throws Exception {
        try (CardCustomer s = CardCustomer.atTheBank("100")) {
            CardEndpoints.Card card = s.issue("MW_D", "B");
            s.open();
            String notice = CardEndpoints.payInShop(s.server, s.customer, card, "12.50", "Corner Shop");
            // the bank's push names its notice and the card; the app fetches the notice and shows it
            Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("bank")
                    .setData(Map.of("notificationType", "cardPaymentFailedCardBlocked", "notificationId", notice,
                            "userId", s.customer.id, "cardId", card.cardId)).build());
            NotificationManager manager = s.app.getSystemService(NotificationManager.class);
            await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
            Activity a = start(CardPaymentFailedActivity.class, tapped);
            assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.header_card_payment_failed_blocked)));
            String shortcut = a.getString(R.string.action_card_payment_failed_blocked);
            await(() -> find(a.getWindow().getDecorView(), shortcut) != null);
            click(a.getWindow().getDecorView(), shortcut);

            s.started(CardBlockUnblockActivity.class);
            assertEquals(card.cardId, CardRepository.INSTANCE.getSelectedCard().getCardId());
        }
    }

    // ---------------------------------------------------------------------------------------------------------

    /** The plastic card's address form filled for Oulu, normal delivery chosen, the order confirmed with the PIN. */
    private static void ordersPlasticToOulu(CardCustomer s) throws InterruptedException {
        Activity form = start(CardOrderingFormActivity.class, s.started(CardOrderingFormActivity.class));
        await(() -> ((Spinner) form.findViewById(R.id.spinnerCountry)).getAdapter() != null);
        View fields = form.findViewById(R.id.card_ordering_form);
        type(byHint(fields, "City"), "Oulu");
        type(byHint(fields, "Street and house"), "Kauppatie 1");
        type(byHint(fields, "Postal code"), "90100");
        click(form, R.id.btn_next);
        Activity delivery = start(CardOrderingDeliveryMethodActivity.class, s.started(CardOrderingDeliveryMethodActivity.class));
        click(delivery, R.id.container_normal);
        click(delivery, R.id.btn_order);
        pinPasses(delivery);
    }

    /** Taps the switch of a toggle row (the screens listen for it a moment after they open). */
    private static void toggle(Activity a, int row) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View toggle = a.findViewById(row).findViewById(R.id.toggle);
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        ShadowLooper.idleMainLooper();
    }

    private static View byHint(View root, String hint) {
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        return null;
    }
}
