/*
 * Binds Payment items for the payments center list on top of BaseListAdapter. bindViews fills in
 * the counterparty name, description and formatted date, and hides the amount view. It writes the
 * localized amount into the end-balance view, adding a minus for outgoing payments. It then loads
 * the counterparty avatar, including the customer id. The footer uses the big data-item footer
 * layout.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * 
 * Adapter for the payments center list.
 * 
 * 
 */
public class PaymentsCenterAdapter extends BaseListAdapter {

	/**
	 * Date formatter from Util, shared by all rows of this adapter.
	 */
	public DateFormat df = Util.getFormatedDate();

	public PaymentsCenterAdapter(ArrayList<Item> items, Context ctx, BaseListAdapterListener adapterListener, int type, String fabAction, @NonNull CustomService customService) {
		super(items, ctx, adapterListener, type, fabAction, -1, null, customService);
	}

	@Override
	public void bindViews(Item item, Context context, TypefaceTextView cptyName, TypefaceTextView ibanView, TypefaceTextView subText, TypefaceTextView template, TypefaceTextView amount,
							 TypefaceTextView endBalance, AvatarComponent avatar, ProgressBar progressBar) {
        // Every item must be a Payment; any other Item type throws here.
        Payment payment = ((Payment) item);

		cptyName.setText(payment.getCptyName());

		subText.setText(payment.getDescription());
        template.setText(df.format(payment.getFormattedDateTime()));

		amount.setVisibility(View.GONE);

		// The color is set on every bind so a recycled row never keeps another list's color.
		endBalance.setTextColor(ContextCompat.getColor(context, R.color.secondary));

        // Incoming amounts get a plus sign. Outgoing ones are formatted with
        // SIGN_TO_USE_AS_MONEY_SAYS and get their minus further down.
        if (payment.isIncomingPayment()) {
            endBalance.setText(Util.getLocalizedMoney(payment.getAmount(), payment.getCurrency(),
                    Util.SIGN_TO_USE_PLUS, context));
        } else {
            endBalance.setText(Util.getLocalizedMoney(payment.getAmount(), payment.getCurrency(),
                    Util.SIGN_TO_USE_AS_MONEY_SAYS, context));
        }

		CharSequence amountString = new StringBuilder("-")
				.append(UIUtil.getDecimalFormatSpannable(amount.getText().toString()))
				.toString();

		amount.setText(amountString);

        // Outgoing payments get a leading "-". String concatenation keeps only the plain text of the
        // formatted value.
        if (!payment.isIncomingPayment()) {
            endBalance.setText("-" +  UIUtil.getDecimalFormatSpannable(endBalance.getText().toString()));
        }

		String emailOrPhone = payment.getCptyEmailOrPhone();
		String text = "";
		if (!TextUtils.isEmpty(payment.getCptyName())) {
			text = payment.getCptyName();
		} else if (!TextUtils.isEmpty(emailOrPhone)) {
			text = emailOrPhone;
		}
		// The avatar label falls back from name to email or phone, then to empty. Unlike the
		// templates adapter, this one also passes the customer id.
		loadAvatar(avatar, emailOrPhone, payment.getCptyName(), payment.getCptyIban(), text, payment.getCptyCustomerId());
	}

	@Override
	public int getFooterLayoutId() {
		return R.layout.list_data_item_footer_big;
	}

}
