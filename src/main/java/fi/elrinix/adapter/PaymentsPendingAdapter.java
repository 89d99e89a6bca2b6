/*
 * Binds pending Payment items to list rows on top of BaseListAdapter, and serves as the base of
 * the failed-payments adapter. bindViews shows the counterparty name or email/phone, the
 * description and a slash-separated date. It empties the amount view and writes the localized
 * amount with an explicit plus or minus into endBalance, passed through getDecimalFormatSpannable.
 * It finishes by loading the avatar from the same name-or-contact fallback, together with the IBAN
 * and customer id.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import fi.elrinix.R;
import fi.elrinix.data.Payment;
import fi.elrinix.data.impl.Item;
import fi.elrinix.service.CustomService;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * User's pending payments adapter
 * 
 * 
 */
public class PaymentsPendingAdapter extends BaseListAdapter {

	/**
	 * Day, month and four-digit year separated by slashes, formatted in the default locale; for
	 * example, day 5 of month 3 starts with 05/03/.
	 */
	public SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    public PaymentsPendingAdapter(ArrayList<Item> items, Context ctx, BaseListAdapterListener adapterListener, int type, String fabAction, @NonNull CustomService customService) {
        super(items, ctx, adapterListener, type, fabAction, -1, null, customService);
	}

	/**
	 * When both name and email/phone are empty, the view's text is cleared.
	 */
	private void setReceiverName(Payment payment,TypefaceTextView cptyName) {

        // Fallback order: the counterparty name first, then email or phone.
        if (!TextUtils.isEmpty(payment.getCptyName())) {
			cptyName.setText(payment.getCptyName());
        } else if (!TextUtils.isEmpty(payment.getCptyEmailOrPhone())) {
			cptyName.setText(payment.getCptyEmailOrPhone());
		} else {
			cptyName.setText("");
		}
	}

	@Override
	public void bindViews(Item item, Context context, TypefaceTextView cptyName, TypefaceTextView ibanView, TypefaceTextView subText, TypefaceTextView template, TypefaceTextView amount,
							 TypefaceTextView endBalance, AvatarComponent avatar, ProgressBar progressBar) {
        Payment payment = ((Payment) item);
        // Casting null gives null, so a null item returns here and leaves every view as it was.
        if (payment == null) {
			return;
		}

		setReceiverName(payment, cptyName);
        subText.setText(payment.getDescription());
        template.setText(df.format(payment.getFormattedDateTime()));

		String text = "";

		// The amount view is emptied and recolored; in this list only endBalance shows the signed
		// value.
		amount.setText("");
		amount.setTextColor(ContextCompat.getColor(context, R.color.screen_payments_primary));
        endBalance.setTextColor(ContextCompat.getColor(context, R.color.text_generic_1));

        // Incoming payments are shown with a plus sign and outgoing ones with a minus sign.
        if (payment.isIncomingPayment()) {
            endBalance.setText(Util.getLocalizedMoney(payment.getAmount(), payment.getCurrency(),
                    Util.SIGN_TO_USE_PLUS, context));
        } else {
            endBalance.setText(Util.getLocalizedMoney(payment.getAmount(), payment.getCurrency(),
                    Util.SIGN_TO_USE_MINUS, context));
        }

        amount.setText(UIUtil.getDecimalFormatSpannable(amount.getText().toString()));
        // Reformats the plain text of the localized amount through getDecimalFormatSpannable.
        // Calling toString drops any styling the previous text carried.
        endBalance.setText(UIUtil.getDecimalFormatSpannable(endBalance.getText().toString()));

        String emailOrPhone = payment.getCptyEmailOrPhone();
        if (!TextUtils.isEmpty(payment.getCptyName())) {
			text = payment.getCptyName();
        } else if (!TextUtils.isEmpty(emailOrPhone)) {
			text = emailOrPhone;
		}
		// Same name, then email or phone, then empty fallback for the avatar label as for the
		// receiver name, with the IBAN and customer id added.
		loadAvatar(avatar, emailOrPhone, payment.getCptyName(), payment.getCptyIban(), text, payment.getCptyCustomerId());
	}

    @Override
	public int getFooterLayoutId() {
		// Rows of this list and of the failed-payments subclass use the balance-history footer
		// layout.
		return R.layout.list_balance_history_data_item_footer;
	}
}
