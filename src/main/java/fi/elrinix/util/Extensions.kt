/*
 * Small extensions for strings, views and scroll views, chiefly turning text with
 * asterisk-delimited parts into SpannableStrings whose parts carry a CustomClickableSpan in a
 * medium font and deep blue. The asterisks are stripped from the shown text, so span positions are
 * shifted to match. Any exception while locating parts yields the plain text without spans.
 */
package fi.elrinix.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ScrollView
import androidx.core.content.res.ResourcesCompat
import fi.elrinix.R
import java.util.Locale

/**
 * Marks both ends of a clickable part; every occurrence is removed from the displayed text.
 */
const val CLICKABLE_SYMBOL = "*"

fun String.addPercentageSign() : String {
    return "$this%"
}

fun String.addUrlPrefixIfMissing() : String {
    return if (startsWith("http://") || startsWith("https://") || startsWith("ftp://")) {
        this
    } else {
        "http://$this"
    }
}

fun String.getClickableSpan(
    context: Context?, type: Int,
    onSpanClickedListener: OnSpanClickListener
): SpannableString {

    if (context == null) return SpannableString(this)

    return try {

        // For "Read *terms* now" the markers sit at 5 and 11, so value is "*terms" (length 6) and
        // the span runs from 5 to 10, exactly "terms" in the stripped text. With no marker,
        // indexOf gives -1 and substring throws into the catch.
        val value = this.substring(this.indexOf(CLICKABLE_SYMBOL),
                this.lastIndexOf(CLICKABLE_SYMBOL))

        val spannableString = SpannableString(this.replace(CLICKABLE_SYMBOL, ""))

        val startLocation = this.indexOf(CLICKABLE_SYMBOL)
        val endLocation = startLocation + value.length - 1

        val font = Typeface.createFromAsset(context.assets, "fonts/Rubik-Medium.ttf")
        val color = ResourcesCompat.getColor(context.resources, R.color.deepBlue, null)

        spannableString.setSpan(
            CustomClickableSpan(
                type,
                color,
                font,
                onSpanClickedListener
            ), startLocation, endLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString

    } catch (ex: Exception) {
        SpannableString(this)
    }
}

fun String.getClickableSpan(
        context: Context,
        types: List<Int>,
        onSpanClickedListener: OnSpanClickListener
): SpannableString {

    val locationList = arrayListOf<Pair<Int, Int>>()

    return try {
        for (i in 0 until types.size) {

            // Offset in this string where the search for the next clickable part starts
            val offset = if (i == 0) 0 else locationList[i - 1].second + 2

            // With "a *b* c *d*" the first pass records (2, 3); the second searches from 5 and
            // records (8, 9).
            val currentText = if (i == 0) this else this.substring(offset)

            val textStart = currentText.indexOf(CLICKABLE_SYMBOL)
            val textEnd = currentText.substring(textStart + 1).indexOf(CLICKABLE_SYMBOL)

            locationList.add(
                    Pair(
                            offset + textStart,
                            offset + textStart + textEnd))
        }

        val spannableString = SpannableString(this.replace(CLICKABLE_SYMBOL, ""))

        val font = Typeface.createFromAsset(context.assets, "fonts/Rubik-Medium.ttf")
        val color = ResourcesCompat.getColor(context.resources, R.color.deepBlue, null)

        // Each earlier part lost two markers, so subtracting index * 2 maps positions into the
        // stripped text: (8, 9) becomes 6 to 7, the "d" of "a b c d".
        types.forEachIndexed { index, type ->
            spannableString.setSpan(
                    CustomClickableSpan(
                            type,
                            color,
                            font,
                            onSpanClickedListener
                    ), locationList[index].first - (index * 2), locationList[index].second - (index * 2 ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannableString

    } catch (ex: Exception) {
        SpannableString(this)
    }
}


/**
 * Looks the resource up in a configuration whose locale language is the product country's enum
 * name, when one is set, and otherwise in the context's own locale; a null context gives an empty
 * string.
 */
fun Int.getLocalizedStringUsingPhoneNumber(context: Context?): String {

    val productString = CountryAttributesUtil.getProductCountry()?.name

    productString?.let { language ->
        val myLocale = Locale(language, "")
        val conf = Configuration(context?.resources?.configuration)
        conf.setLocale(myLocale)
        return context?.createConfigurationContext(conf)?.resources?.getString(this).orEmpty()
    }

    return context?.getString(this).orEmpty()
}

fun View.gone() {
    this.visibility = View.GONE
}


/**
 * FROM_HTML_MODE_LEGACY from API 24 up, the one-argument call below that.
 */
fun String.html() : Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun ScrollView.smoothlyScrollToTop() {
    // Needs at least one child. Scrolls by the gap between the last child's bottom plus bottom
    // padding and the visible bottom edge: bottom 2000, no padding, scrollY 0 and height 800 give
    // a delta of 1200, moving down.
    val lastChild = this.getChildAt(this.childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    val delta = bottom - (scrollY + height)
    this.smoothScrollBy(0, delta)
}

fun View.visible() {
    this.visibility =  View.VISIBLE
}
