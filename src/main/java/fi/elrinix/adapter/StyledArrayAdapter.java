/*
 * Spinner adapter that draws its items in the Rubik Light font from assets and in the primary dark
 * text color, both loaded once in the constructor. The closed spinner view also gets 18sp text and
 * no left padding. Dropdown rows get only the font and color.
 */
package fi.elrinix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

import java.util.List;

/**
 * Override the font in the spinner
 */
public class StyledArrayAdapter<T> extends ArrayAdapter<T> {

    public final Typeface typeface;
    public final int color;

    public StyledArrayAdapter(Context context, List<T> stringArray) {
        super(context, android.R.layout.simple_spinner_item, stringArray);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Light.ttf");
        this.color = ContextCompat.getColor(context, R.color.primary_dark_text);
        // Dropdown rows use the platform's spinner dropdown layout instead of the closed-view
        // layout.
        this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, final ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        if (view != null) {
            // text1 and text2 are each null-checked, so dropdown layouts with one or with two text
            // fields are both styled.
            TextView split1rdDropText1 = (TextView) view.findViewById(android.R.id.text1);
            TextView split1rdDropText2 = (TextView) view.findViewById(android.R.id.text2);
            if (split1rdDropText1 != null) {
                split1rdDropText1.setTypeface(typeface);
                split1rdDropText1.setTextColor(color);
            }
            if (split1rdDropText2 != null) {
                split1rdDropText2.setTypeface(typeface);
                split1rdDropText2.setTextColor(color);
            }
        }
        return view;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast relies on the row's root being a TextView, as it is in
        // android.R.layout.simple_spinner_item.
        final TextView tv = (TextView) view;
        tv.setTypeface(typeface);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Only the left padding is zeroed and the other three are kept, so the selected text lines
        // up with the spinner's left edge.
        view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }
}
