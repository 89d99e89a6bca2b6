/*
 * Shows a non-cancelable, title-less dialog holding a ViewPager of feature pages, a title and a
 * single button. onCreateView builds the page list from generateWhatIsNewList and hands it to
 * WhatIsNewPagerAdapter, which creates one WhatIsNewFragment per entry. It also shows one selector
 * dot per entry from a fixed set of five image views. A page-change listener moves the highlighted
 * dot and switches the button to the done text on the last page. Pressing the button reports to
 * the listener and then dismisses the dialog.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.fragment.WhatIsNewFragment;

import java.util.ArrayList;

public class WhatIsNewDialogFragment extends DialogFragment {

    /**
     * Plain holder for one page's texts and image reference. As a non-static inner class, each
     * instance needs an enclosing dialog instance.
     */
    public class WhatIsNew {

        public String title;
        public String subtitle;
        public String description;
        public String image;

        public WhatIsNew(String title, String subtitle, String description, String image) {
            super();
            this.title = title;
            this.subtitle = subtitle;
            this.description = description;
            this.image = image;
        }
    }

    /**
     * Serves pages by index from whatIsNewList, which is the same list used for the selector dots
     * and the last-page test.
     */
    public class WhatIsNewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Records each fragment this adapter creates, keyed by page position. Nothing in this
         * class reads it back.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();
        public ArrayList<WhatIsNew> whatIsNewList;

        public WhatIsNewPagerAdapter(FragmentManager fm, ArrayList<WhatIsNew> whatIsNewList) {
            super(fm);
            this.whatIsNewList = whatIsNewList;
        }

        @Override
        public int getCount() {
            return whatIsNewList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Each page's four fields are copied into the fragment's factory; the adapter keeps no
            // other per-page state.
            WhatIsNewFragment fragment = WhatIsNewFragment.newInstance(whatIsNewList.get(position).title, whatIsNewList.get(position).subtitle,
                    whatIsNewList.get(position).description, whatIsNewList.get(position).image);
            fragments.put(position, fragment);

            return fragment;
        }
    }

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    public static final String ARG_TITLE = CommonUtils.appendClassName(MessageDialogFragment.class, new StringBuilder(), "ARG_TITLE");
    public static final String ARG_BUTTON = CommonUtils.appendClassName(MessageDialogFragment.class, new StringBuilder(), "ARG_BUTTON");

    /**
     * Sole source of pages. The list it returns fixes the page count, the visible dots and the
     * button-text rules in onCreateView.
     */
    private ArrayList<WhatIsNew> generateWhatIsNewList() {
        return new ArrayList<>();
    }

    public static WhatIsNewDialogFragment newInstance(String title, String button) {
        WhatIsNewDialogFragment f = new WhatIsNewDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BUTTON, button);
        f.setArguments(args);
        return f;
    }

    /**
     * The target fragment takes precedence over the activity; returns null when neither implements
     * DialogFragmentListener.
     */
    public DialogFragmentListener getListener() {

        if (getTargetFragment() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getActivity();
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Done before DialogFragment attaches the view returned from onCreateView, because a
        // window feature must be requested before its content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so the button is the only
        // exit.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_what_is_new, container);

        final TextView viewTitle = view.findViewById(R.id.title);
        final TextView viewButton = view.findViewById(R.id.button);
        // Without arguments, the title and button keep their layout defaults.
        if (getArguments() != null) {
            viewTitle.setText(getArguments().getString(ARG_TITLE));
            viewButton.setText(getArguments().getString(ARG_BUTTON));
        }

        InstrumentationCallbacks.setOnClickListenerCalled(viewButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getListener() != null) {
                    // Reports the target request code with 0 and null for the remaining two
                    // arguments.
                    getListener().onDialogFragmentButtonPressed(getTargetRequestCode(), 0, null);
                }

                dismiss();
            }
        });

        final ViewPager pager = view.findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on swipe.
        pager.setOffscreenPageLimit(2);

        ArrayList<WhatIsNew> whatIsNewList = generateWhatIsNewList();

        WhatIsNewPagerAdapter pagerAdapter = new WhatIsNewPagerAdapter(getChildFragmentManager(), whatIsNewList);
        pager.setAdapter(pagerAdapter);

        // Exactly five dots exist; the loop below makes visible only those whose index is below
        // the list size.
        final ImageView[] pagerSelectors = new ImageView[]{(ImageView) view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.pagerSelector1),
                (ImageView) view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.pagerSelector2),
                (ImageView) view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.pagerSelector3),
                (ImageView) view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.pagerSelector4), (ImageView) view.findViewById(R.id.pagerSelector5)};

        // With three entries, dots 0–2 become visible; dot 0 keeps its layout image as the
        // initially selected one, while dots 1 and 2 get the unselected circle.
        for (int i = 0; i < whatIsNewList.size(); i++) {
            pagerSelectors[i].setVisibility(View.VISIBLE);
            if (i > 0) {
                pagerSelectors[i].setImageResource(R.drawable.pager_unselected_circle);
            }
        }

        // onPageSelected does not fire for the initial page, so a single-page list needs the done
        // text set here.
        if (whatIsNewList.size() == 1) {
            viewButton.setText(R.string.btn_done);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Resets all five dots, including hidden ones, before highlighting the current
                // position.
                for (ImageView imageView : pagerSelectors) {
                    imageView.setImageResource(R.drawable.pager_unselected_circle);
                }
                pagerSelectors[position].setImageResource(R.drawable.pager_selected_circle);
                // With three entries, selecting position 2 sets the done text. Swiping back does
                // not restore the original button text.
                if (position == whatIsNewList.size() - 1) {
                    viewButton.setText(R.string.btn_done);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }
}
