/*
 * Turns a hex color string into an Android color int, optionally putting a fixed alpha byte in
 * front of the RGB digits.
 */
@file:JvmName("TagUtilKt")

package fi.elrinix.tag

import android.graphics.Color

fun getAvatarBackgroundColor(color: String?, addOpacity: Boolean): Int {
    val colorString = if (color != null) {
        // For example, "#3366FF" becomes "#263366FF". Color.parseColor throws
        // IllegalArgumentException if the result is malformed.
        if (addOpacity) {
            // Replace the leading '#' with an alpha prefix
            "#26" + color.drop(1)
        } else {
            color
        }
    } else {
        // A null color returns Int.MIN_VALUE, so callers must check for that value before using
        // the result.
        return Int.MIN_VALUE
    }

    return Color.parseColor(colorString)
}
