package fi.elrinix.newprofile

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.google.android.material.snackbar.ContentViewCallback

import fi.elrinix.R

/**
 * This is a custom snack bar view class that will take the responsibility
 * of providing the implementation of our custom "content view"
 */
class CustomSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ContentViewCallback {

    init {
        inflate(context, R.layout.custom_snackbar_view, this)
        // Lets children draw into this layout's padding instead of being clipped at it.
        clipToPadding = false
    }


    /**
     * Both are no-ops, so the content never animates on its own as the bar shows or hides.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }
}
