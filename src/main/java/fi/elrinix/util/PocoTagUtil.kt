package fi.elrinix.util

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import fi.elrinix.R

object PocoTagUtil {
    const val LIVE = "live"
    const val PEGASUS = "pegasus"
    const val EXODUS = "exodus"
    const val ALPHA = "alpha"

    const val LIVE_BUCKET = "mw-prod-icons"
    const val PEGASUS_BUCKET = "mw-pegasus-icons"
    const val EXODUS_BUCKET = "mw-exodus-icons"
    const val ALPHA_BUCKET = "mw-alpha-icons"

    fun setAvatarImage(context: Context, avatar: ImageView, tagUrl: String?) {
        // Color resources are read as strings so that Color.parseColor can turn them into ints.
        val colorSecondary = context.resources.getString(R.color.deepBlue)
        val colorPrimary = context.resources.getString(R.color.deepBlueAlpha08)

        // A null tagUrl leaves the avatar unchanged.
        if (tagUrl != null) {
            ImageUtil.generateTagAvatar(
                context,
                tagUrl,
                Color.parseColor(colorPrimary),
                Color.parseColor(colorSecondary),
                R.dimen.avatar_small_size,
                R.dimen.avatar_small_size,
                avatar
            )
        }
    }

    /**
     * Creates a tag URL based on the given tag name.
     *
     * @param name Name of the tag that is being rendered
     * @return String An URL to image buckets that contain specific tag items
     */
    fun getTagUrl(context: Context, isCustomTag: Boolean, name: String?): String {

        // For example, a custom tag under a package name containing "pegasus" gives
        // .../mw-pegasus-icons/icon-CUSTOM.png.
        val flavorName = context.packageName

        var bucketName = LIVE_BUCKET
        // Checks run in this order, so a package name containing several flavor words takes the
        // first match. A name with none of them keeps LIVE_BUCKET.
        if (flavorName.contains(PEGASUS)) {
            bucketName = PEGASUS_BUCKET
        } else if (flavorName.contains(EXODUS)) {
            bucketName = EXODUS_BUCKET
        } else if (flavorName.contains(ALPHA)) {
            bucketName = ALPHA_BUCKET
        }

        // Form url to tag
        return "https://s3-eu-west-1.amazonaws.com/" + bucketName +
            "/icon-" + (if (isCustomTag) "CUSTOM" else name) + ".png"

    }
}
