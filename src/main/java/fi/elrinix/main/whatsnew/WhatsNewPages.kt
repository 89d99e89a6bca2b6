/*
 * Gives every "What's new" page the same layout. Each subclass only fixes the title and text
 * string resources through the constructor, and the base class inflates the page and sets both
 * texts into it.
 */
package fi.elrinix.main.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import fi.elrinix.R

/**
 * One page of the "What's new" pager in [WhatsNewFragment]: a title and a short text.
 */
abstract class WhatsNewPageFragment(@StringRes private val title: Int, @StringRes private val text: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_fragment_whats_new_page, container, false)
        // With a safe call, a layout without these ids just leaves that text unset.
        view.findViewById<TextView>(R.id.main_tv_whats_new_page_title)?.setText(title)
        view.findViewById<TextView>(R.id.main_tv_whats_new_page_text)?.setText(text)
        return view
    }
}

/**
 * The subclasses take no arguments, so the framework can recreate them through a no-argument
 * constructor, which a Fragment needs for that.
 */
class WhatsNewNewLookFragment : WhatsNewPageFragment(R.string.main_whats_new__new_look_title, R.string.main_whats_new__new_look_text)

class WhatsNewAutomatedCreditFragment : WhatsNewPageFragment(R.string.automated_credit__header, R.string.main_whats_new__automated_credit_text)

class WhatsNewMarketplaceFragment : WhatsNewPageFragment(R.string.main_whats_new__marketplace_title, R.string.main_whats_new__marketplace_text)
