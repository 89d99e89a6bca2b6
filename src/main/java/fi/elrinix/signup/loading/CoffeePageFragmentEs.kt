/*
 * Coffee page variant that only changes the wording: its own title, header and first content
 * string, and an empty second content, so that text view shows nothing.
 */
package fi.elrinix.signup.loading

import fi.elrinix.R

class CoffeePageFragmentEs: CoffeePageFragment() {

    companion object Factory{

        private val TAG = CoffeePageFragmentEs::class.java.simpleName
        /**
         * Its own factory, so CoffeePageFragmentEs.newInstance builds this subclass rather than
         * the parent.
         */
        fun newInstance() : CoffeePageFragmentEs {
            return CoffeePageFragmentEs()
        }
    }

    override fun getHeader() : String {
        return getString(R.string.coffee_page_es__header)
    }

    override fun getContent1() : String {
        return getString(R.string.coffee_page_es__content_1)
    }

    override fun getContent2() : String {
        return ""
    }

    override fun getTitle(): String? {
        return getString(R.string.coffee_page_es__title)
    }
}
