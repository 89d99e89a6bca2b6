/*
 * A compound view that inflates the tutorial layout into itself and offers setters for the title,
 * description and button label. It looks up its child views once in init, so the setters work
 * right after construction. A tap on the bottom button is passed to the optional callback, and
 * nothing happens if no callback is set.
 */
package fi.elrinix.main

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.view.components.ButtonComponent

class TutorialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface TutorialCallback {
        /**
         * Has an empty default body, so implementers need not override it.
         */
        fun onButtonClicked() {}
    }

    var callback: TutorialCallback? = null

    private var tutorialContainer: View? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var btnBottom: ButtonComponent? = null

    init {
        inflateView()
    }

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is true, so the call returns this layout itself, and the lookups below
        // search its newly added children.
        tutorialContainer = inflater.inflate(R.layout.component_tutorial_view, this, true)

        tvTitle = tutorialContainer?.findViewById(R.id.tv_title) as TextView?
        tvDescription = tutorialContainer?.findViewById(R.id.tv_description) as TextView?
        btnBottom = tutorialContainer?.findViewById(R.id.btn_bottom) as ButtonComponent?

        // Swallow clicks on the container itself
        tutorialContainer?.setOnClickListener {  }
        btnBottom?.setOnClickListener {
            callback?.onButtonClicked()
        }
    }

    fun setButtoLabel(label: String) {
        // Logs at error level whether the button lookup returned null. The label is applied only
        // when the button exists.
        Log.e("TutorialView", "setTitle: ${btnBottom == null}")
        btnBottom?.text = label
    }

    fun setDescription(description: String) {
        Log.e("TutorialView", "setTitle: ${tvDescription == null}")
        tvDescription?.text = description
    }

    fun setTitle(title: String) {
        Log.e("TutorialView", "setTitle: ${tvTitle == null}")
        tvTitle?.text = title
    }

    /**
     * LinkMovementMethod lets clickable spans in the text respond to taps. The String overload
     * leaves the movement method unchanged.
     */
    fun setDescription(description: SpannableString) {
        tvDescription?.text = description
        tvDescription?.movementMethod = LinkMovementMethod.getInstance()
    }
}
