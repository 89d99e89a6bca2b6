/*
 * Adapter for a ListView of Payment rows that show status, description, counterparty, amount with
 * currency, and date. The constructor and setPayments sort the given list in place by Payment's
 * natural order before storing it, so row positions follow that order. getView inflates a row and
 * ViewHolder only when no recycled view is given, and fillPaymentView writes the payment's fields
 * into it.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.data.Constants;
import fi.elrinix.data.Payment;

import java.util.ArrayList;
import java.util.Collections;

public class PaymentsAdapter extends BaseAdapter {

	public ArrayList<Payment> payments;
	public Context context;

    public final static int TYPE_PAYMENT = 1;

	public PaymentsAdapter(ArrayList<Payment> payments, Context context) {
		// Sorts the caller's own list, not a copy, so the caller sees the new order too. A null
		// list throws here.
		Collections.sort(payments);
		this.payments = payments;
		this.context = context;
	}

    public View createView(final ViewHolder holder) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_payment_data_item, null);

        holder.cptyName = view.findViewById(R.id.text_payment_cpty_name);
        holder.amount = view.findViewById(R.id.text_payment_amount);
        holder.date = view.findViewById(R.id.text_payment_date);
        holder.details = view.findViewById(R.id.text_payment_details);
        holder.status = view.findViewById(R.id.text_payment_status);

        return view;
    }

	@Override
	public int getCount() {
		// No null check is needed because sorting a null list in the constructor or setPayments
		// would already have thrown.
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int i) {
		return -1;
	}
    @Override
    public int getItemViewType(int position) {
		return TYPE_PAYMENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Payment payment = (Payment) getItem(position);
		int type = getItemViewType(position);


		  if (convertView == null) {
            if (type == TYPE_PAYMENT) {
                holder = new ViewHolder();
                convertView = createView(holder);
                convertView.setTag(holder);
            }
        } else {
            // A recycled row brings its ViewHolder back through the tag set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        fillPaymentView(holder, payment);
        return convertView;
	}

	public void setPayments(ArrayList<Payment> payments, Context ctx) {
		// Re-sorts the new list in place. Like ContactsAdapter.setContacts, it does not notify the
		// adapter.
		Collections.sort(payments);
		this.payments = payments;
		this.context = ctx;
	}


	private void fillPaymentView(ViewHolder row, Payment payment) {
		row.status.setText(Constants.getPaymentStatusText(payment, context));
		row.details.setText(payment.getDescription());
		row.cptyName.setText(payment.getCptyName());
		// Amount and currency are joined by one space; for example, an amount that prints as 10
		// with currency EUR gives "10 EUR".
		row.amount.setText(payment.getAmount() + " " + payment.getCurrency());
		row.date.setText(payment.getDate());
	}

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder {
		public TextView cptyName;
		public TextView amount;
		public TextView date;
		public TextView status;
		public TextView details;
	}

    public ArrayList<Payment>  getPayments(){
        return payments;
    }
}
