/*
 * List adapter for saved payment templates that supplies template-specific binding to
 * BaseListAdapter. bindViews writes the template name into the first text view and loads the
 * counterparty avatar. The other view parameters are left untouched.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import fi.elrinix.R;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.impl.Item;
import fi.elrinix.service.CustomService;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class PaymentTemplatesAdapter extends BaseListAdapter {

    public PaymentTemplatesAdapter(ArrayList<Item> items, Context ctx, BaseListAdapterListener adapterListener, int type, String fabAction, @NonNull CustomService customService) {
        super(items, ctx, adapterListener, type, fabAction, -1, null, customService);
    }

    @Override
    public void bindViews(Item item, Context context, TypefaceTextView cptyName, TypefaceTextView ibanView, TypefaceTextView template, TypefaceTextView subText, TypefaceTextView amount_indication,
            TypefaceTextView amount, AvatarComponent avatar, ProgressBar progressBar) {
        // Every item in this list must be a PaymentTemplate; any other Item type throws
        // ClassCastException here.
        PaymentTemplate paymentTemplate = (PaymentTemplate) item;

        //Template view, not cpty view
        if (cptyName != null) {
            cptyName.setText(paymentTemplate.getTemplateName());
        }

        // The avatar label uses the counterparty name first, then email or phone, and otherwise
        // stays empty. No customer id is passed for templates.
        if (avatar != null) {
            String emailOrPhone = paymentTemplate.getCptyEmailOrPhone();
            String text = "";
            if (!TextUtils.isEmpty(paymentTemplate.getCptyName())) {
                text = paymentTemplate.getCptyName();
            } else if (!TextUtils.isEmpty(emailOrPhone)) {
                text = emailOrPhone;
            }
            loadAvatar(avatar, emailOrPhone, paymentTemplate.getCptyName(),paymentTemplate.getCptyIban(), text, null);
        }
    }

    @Override
    public int getFooterLayoutId() {
        // Rows of this list use the balance-history footer layout, the same one the
        // pending-payments adapter returns.
        return R.layout.list_balance_history_data_item_footer;
    }
}
