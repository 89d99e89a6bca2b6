/*
 * Data binding glue that keeps an EditText and a BindableString in sync both ways, and lets
 * layouts use a BindableString where a String is expected.
 */
package fi.elrinix.bindingutil;

import android.widget.EditText;

import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingConversion;

import fi.elrinix.R;

public class Converters {

    @BindingAdapter("binding")
    public static void bindEditText(EditText view, final BindableString bindableString) {
        if (view.getTag(R.id.bound_observable) != bindableString) {
            view.setTag(R.id.bound_observable, bindableString);
            view.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    bindableString.set(s.toString());
                }
            });
        }
        String newValue = bindableString.get();
        // Setting only differing text avoids a loop: setText fires the watcher, whose set then
        // sees an equal value and does not notify.
        if (!view.getText().toString().equals(newValue)) {
            view.setText(newValue);
        }
    }

    @BindingConversion
    public static String convertBindableToString(BindableString bindableString) {
        return bindableString.get();
    }

}
