/*
 * Adapter for failed payments that reuses the pending-payments binding and then blanks the amount
 * view.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import fi.elrinix.data.impl.Item;
import fi.elrinix.service.CustomService;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class PaymentsFailedAdapter extends PaymentsPendingAdapter {

    public PaymentsFailedAdapter(ArrayList<Item> items, Context ctx, BaseListAdapterListener adapterListener, int type, String fabAction, @NonNull CustomService service) {
        super(items, ctx, adapterListener, type, fabAction, service);
    }

    @Override
    public void bindViews(Item item, Context context, TypefaceTextView cptyName, TypefaceTextView ibanView, TypefaceTextView subText, TypefaceTextView template, TypefaceTextView amount,
                          TypefaceTextView endBalance, AvatarComponent avatar, ProgressBar progressBar){
        super.bindViews(item,context,cptyName,ibanView,subText,template,amount,endBalance,avatar,progressBar);

        // Runs after the parent's binding, so any text the parent wrote into the amount view is
        // replaced by an empty string.
        amount.setText("");
    }
}
