/*
 * Adds a list of languages to a MessageDialog, under its title, message and buttons. newInstance
 * stores those texts and the language codes in the arguments. getAdditionalContentView builds a
 * RecyclerView over the codes. Each row shows a language's name, and tapping it passes the code to
 * listener.
 */
package fi.elrinix.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.util.CountriesUtil
import java.util.Locale

class ChooseLanguageDialog : MessageDialog() {

    inner class LanguagesAdapter(private val languagesList: ArrayList<String>, val context: Context) : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return languagesList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The code is turned into a display name in the app locale, so "fi" shows as "Finnish"
            // in an English locale. capitalize makes lowercase names such as "suomi" start with a
            // capital letter.
            holder.tvLanguage.text = Locale(languagesList[position]).getDisplayLanguage(CountriesUtil.getAppLocale(context)).capitalize()
            // listener is read at tap time, so it can be set after the dialog is built. If it is
            // null, the tap does nothing.
            holder.tvLanguage.setOnClickListener { listener?.onLanguageClicked(languagesList[position]) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_language_xml, parent, false)
            return ViewHolder(view)
        }

    }//LanguagesAdapter

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLanguage: TextView = view.findViewById(R.id.tv_language)
    }//ViewHolder

    interface LanguageSelectedClickListener {
        /**
         * The body is empty by default, so an implementer that doesn't care about taps can leave
         * it out.
         */
        fun onLanguageClicked(language: String) {}
    }

    var listener: LanguageSelectedClickListener? = null

    override fun getAdditionalContentView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.view_language_rv, null)
        view?.let {
            val rvLanguages = view.findViewById<RecyclerView>(R.id.rv_languages)
            val linearLayoutManager = LinearLayoutManager(inflater.context)
            rvLanguages.layoutManager = linearLayoutManager
            val languagesArray = arguments?.getStringArrayList(KEY_LANGUAGES)
            // The !! throws if the arguments have no KEY_LANGUAGES list, so the dialog must be
            // created with newInstance.
            val languagesAdapter = LanguagesAdapter(languagesArray!!, inflater.context)
            rvLanguages.adapter = languagesAdapter
        }
        return view
    }

    companion object {
        fun newInstance(title: String?, message: String?, marketLanguages: ArrayList<String>, upperButtonLabel: String?, lowerButtonLabel: String?, lowerButtonStyle: String? = null, lowerButtonColor: String? = null, upperButtonStyle: String? = null, upperButtonColor: String? = null): ChooseLanguageDialog {
            val chooseLanguageDialog = ChooseLanguageDialog()
            chooseLanguageDialog.arguments = Bundle().also {
                it.putString("KEY_TITLE", title)
                it.putString("KEY_LOWER_BUTTON_LABEL", lowerButtonLabel)
                it.putString("KEY_LOWER_BUTTON_STYLE", lowerButtonStyle)
                it.putString("KEY_LOWER_BUTTON_COLOR", lowerButtonColor)
                it.putString("KEY_UPPER_BUTTON_LABEL", upperButtonLabel)
                it.putString("KEY_UPPER_BUTTON_STYLE", upperButtonStyle)
                it.putString("KEY_UPPER_BUTTON_COLOR", upperButtonColor)
                it.putString("KEY_MESSAGE", message)
                // The language codes go under the shared KEY_LANGUAGES constant, which is the key
                // getAdditionalContentView reads them from.
                it.putStringArrayList(KEY_LANGUAGES, marketLanguages)
            }

            return chooseLanguageDialog
        }
    }
}//ChooseLanguageDialog
