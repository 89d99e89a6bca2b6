/*
 * Sets up a toolbar SearchView for an activity. It uses word-capitalised text input and a search
 * action on the keyboard. It links the view to the activity's searchable configuration, clears the
 * query and attaches the caller's listener.
 */
package fi.elrinix.util

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.SearchView

object SimpleSearchToolbarUtil {
    fun initSearchView(activity: Activity, searchView: SearchView, onQueryTextListener: SearchView.OnQueryTextListener) {
        val searchManager = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Looks up the searchable configuration registered for this activity's component through
        // the SearchManager service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.componentName))
        // The text is cleared without submitting, and before the listener is attached, so the
        // reset does not reach the caller's listener.
        searchView.setQuery("", false)
        searchView.setOnQueryTextListener(onQueryTextListener)
    }
}
