/*
 * A TabLayout that applies the TAB_FONT typeface to the text of each tab as it is added. Every
 * constructor stores the context through init, and addTab later passes it to UIUtil.setCustomFont,
 * so the font can only be set once construction is done.
 */
package fi.elrinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import fi.elrinix.util.UIUtil;

public class CustomTabLayout extends TabLayout {
    public static final String TAB_FONT = "Poco-Haptik-Medium.otf";
    public Context context;

    public CustomTabLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);

        // After super.addTab, the first child holds one view per tab, so the tab's position
        // indexes its view; for example, the third tab has position 2 and selects child 2. Only
        // TextView children get the font, so any other tab content is left unchanged.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());

        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                UIUtil.setCustomFont(tabViewChild, context, TAB_FONT);
            }
        }
    }

}
