/*
 * Renders a month header row. bindItem turns the entity's sorting date into a Calendar and writes
 * the month name, localized to the current app locale, into tv_month.
 */
package fi.elrinix.statement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.util.StatementUtil;
import fi.elrinix.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatementHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView tvMonth;

    public StatementHeaderViewHolder(View itemView) {
        super(itemView);

        this.tvMonth = itemView.findViewById(R.id.tv_month);
    }

    public void bindItem(TransactionEntity transaction) {

        Date formattedDateTimeForSorting = transaction.getFormattedDateTimeForSorting();

        Calendar cal = StatementUtil.getCalendarDateFromDate(formattedDateTimeForSorting);

        // Only January and December headers include the year, so a December header shows month and
        // year while a March header shows just the month.
        DateFormat dateFormat = cal.get(Calendar.MONTH) == Calendar.JANUARY || cal.get(Calendar.MONTH) == Calendar.DECEMBER
                ? new SimpleDateFormat("MMMM yyyy", Util.getCurrentLocale(itemView.getContext()))
                : new SimpleDateFormat("MMMM", Util.getCurrentLocale(itemView.getContext()));

        String monthYear = dateFormat.format(cal.getTime());
        this.tvMonth.setText(monthYear);
    }
}
