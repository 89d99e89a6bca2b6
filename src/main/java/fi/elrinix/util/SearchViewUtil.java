/*
 * Configures an AppCompat SearchView hosted in a menu item. It sets white text and hint, a custom
 * font, input type, IME action, submit button, hint and the activity's searchable configuration.
 * It then applies the initial query, focus and expand/collapse handling. The caller's expand
 * listener is wrapped so that collapsing always clears the query before delegating.
 */
package fi.elrinix.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import fi.elrinix.R;

import java.lang.reflect.Field;

public class SearchViewUtil {

    public static void setupActionBarSearch(final Activity context, final MenuItem menuSearch, Menu menu,
                                            String initialQuery, boolean isIconifiedByDefault, boolean isFocused,
                                            String queryHint, boolean setInputTypeText, boolean submitButtonEnabled,
                                            final SearchView.OnQueryTextListener onQueryTextListener,
                                            final MenuItemCompat.OnActionExpandListener onActionExpandListener) {

        final SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Get SearchView and set the searchable configuration.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuSearch);
        // The view is always non-iconified regardless of isIconifiedByDefault. That argument
        // instead decides whether the menu item's action view is expanded further down.
        searchView.setIconifiedByDefault(false);
        View searchItem = searchView.findViewById(R.id.search_src_text);
        if (searchItem instanceof TextView) {
            ((TextView) searchItem).setTextColor(ContextCompat.getColor(context, R.color.white));
            ((TextView) searchItem).setHintTextColor(ContextCompat.getColor(context, R.color.white));
            UIUtil.setCustomFont(searchItem, context, "Rubik-Medium.ttf");
        }
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // change the cursor handle color
        try {
            // Reflection sets TextView's hidden cursor-drawable resource field to 0 on the query
            // field. Any failure, such as the field being absent, is swallowed and the default
            // cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, 0);
        } catch (Exception e) {
        }
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The submit button appears only when both setInputTypeText and submitButtonEnabled are
        // true. The IME action follows setInputTypeText alone.
        searchView.setSubmitButtonEnabled(setInputTypeText && submitButtonEnabled);

        searchView.setImeOptions(setInputTypeText ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_NONE);

        searchView.setQueryHint(queryHint);
        // Searchable metadata is looked up for the calling activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(context.getComponentName()));

        if (isIconifiedByDefault) {
            MenuItemCompat.expandActionView(menuSearch);
        }
        if (!TextUtils.isEmpty(initialQuery)) {
            searchView.setQuery(initialQuery, false);
        } else {
            searchView.setQuery("", false);
        }
        // Focus is cleared after setting the query and taken back at the end only when isFocused
        // is true.
        searchView.clearFocus();

        searchView.setOnQueryTextListener(onQueryTextListener);

        MenuItemCompat.setOnActionExpandListener(menuSearch,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        if (onActionExpandListener != null) {
                            return onActionExpandListener.onMenuItemActionExpand(item);
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing empties the query first. Without a delegate, both handlers
                        // return true so the expand or collapse goes ahead.
                        searchView.setQuery("", false);
                        if (onActionExpandListener != null) {
                            return onActionExpandListener.onMenuItemActionCollapse(item);
                        }
                        return true;
                    }
                }
        );
        // setQuery ran before the listener was attached, so the initial query is passed to
        // onQueryTextChange by hand.
        if (!TextUtils.isEmpty(initialQuery) && onQueryTextListener != null) {
            onQueryTextListener.onQueryTextChange(initialQuery);
        }
        if (isFocused) {
            searchView.requestFocus();
        }
    }
}
