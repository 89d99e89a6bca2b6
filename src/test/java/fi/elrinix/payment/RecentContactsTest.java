package fi.elrinix.payment;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import fi.elrinix.R;
import fi.elrinix.activity.PaymentFormActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.PaymentEndpoints;
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.start;
import static org.junit.Assert.assertEquals;

/** A new payment through a recent contact (the bank's recent contacts are read with Gson into ContactImpl). */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {

    /** The recipient of a sent payment is suggested by name, and picking the suggestion opens the form for it. */
    @Test
    public void recentContactIsSuggestedAndOpensTheForm() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            Bank.Account to = s.otherAccount();
            PaymentEndpoints.Payment sent = new PaymentEndpoints.Payment();
            sent.paymentId = "9";
            sent.customerId = s.customer.id;
            sent.status = "SNT";
            sent.cptyName = "Ville";
            sent.cptyIban = to.iban;
            PaymentEndpoints.state(s.server).payments.put(sent.paymentId, sent);

            NewPaymentActivity a = start(NewPaymentActivity.class, new Intent(s.app, NewPaymentActivity.class));
            AutoCompleteTextView name = ((AutoCompleteEditTextWithHintComponent) a.findViewById(R.id.new_payment__tv_recipient_name)).getEditText();
            await(() -> name.getAdapter() != null);
            SignedIn.type(name, "Vil");
            await(() -> name.getAdapter().getCount() == 1);
            name.getOnItemClickListener().onItemClick(null, null, 0, 0); // the tap on the suggestion

            Intent form = s.started(PaymentFormActivity.class);
            assertEquals(to.iban, form.getStringExtra(PaymentFormActivity.EXTRA_IBAN));
        }
    }
}
