/*
 * Reformats date strings from fixed input patterns into display text: each function parses with
 * one pattern and formats with another. The first three use Joda-Time. The string overload of the
 * last one parses with SimpleDateFormat and hands the Date to the Date overload, which swaps in
 * localized today or yesterday labels.
 */
package fi.elrinix.util

import android.content.Context
import fi.elrinix.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.format.DateTimeFormat

/**
 * Keeps only day, month and year as dd/MM/yyyy; input that doesn't match the pattern makes Joda's
 * parseDateTime throw.
 */
fun getPurchaseDateUtil(purchaseDate: String): String {
    val formatter1 = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

    val date = formatter1.parseDateTime(purchaseDate)

    val formatter2 = SimpleDateFormat("dd/MM/yyyy")

    return formatter2.format(date.toDate())
}

fun getDeliveryDateUtil(estimatedDeliveryDate: String): String {
    val formatter1 = DateTimeFormat.forPattern("YYYY-MM-dd")

    val date = formatter1.parseDateTime(estimatedDeliveryDate)

    val formatter2 = SimpleDateFormat("dd.MM.yyyy")

    return formatter2.format(date.toDate())
}

fun getExpireDateUtil(expireDate: String): String {
    val formatter1 = DateTimeFormat.forPattern("YYYY-MM-dd")

    val date = formatter1.parseDateTime(expireDate)

    val formatter2 = SimpleDateFormat("MM/yy")

    return formatter2.format(date.toDate())
}

fun getFormattedDateOrTodayOrYesterday(
    dateString: String?, context: Context?, df: DateFormat
): String {
    // Null gives an empty string; text that doesn't match the pattern makes parse throw
    // ParseException.
    return if (dateString != null) {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        val date = formatter.parse(dateString)
        getFormattedDateOrTodayOrYesterday(date, context, df)
    } else ""
}

fun getFormattedDateOrTodayOrYesterday(
    date: Date, context: Context?, df: DateFormat
): String {
    // Without a context the labels can't be resolved, so today and yesterday are formatted by df
    // like any other date.
    return if (Util.isDateToday(date) && context != null)
        context.resources.getString(R.string.history_date_today)
    else if (Util.isDateYesterday(date) && context != null)
        context.resources.getString(R.string.history_date_yesterday)
    else
        df.format(date)
}
