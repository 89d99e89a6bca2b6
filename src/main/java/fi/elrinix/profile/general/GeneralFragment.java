/*
 * Fragment for the general screen: it inflates fragment_general, binds it to a fresh
 * GeneralViewModel, and supplies the title, toolbar colours and menu and home-button flags that
 * the base fragment asks for.
 */
package fi.elrinix.profile.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.databinding.FragmentGeneralBinding;

public class GeneralFragment extends BaseFragment {
    /**
     * Set in onCreateView; before that it is null, and so is the toolbar host returned below.
     */
    public ViewGroup viewRoot;

    public static GeneralFragment newInstance() {
        return new GeneralFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.general);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return viewRoot;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_general to be a LinearLayout, otherwise it throws
        // ClassCastException.
        viewRoot = (LinearLayout)inflater.inflate(R.layout.fragment_general, container, false);
        FragmentGeneralBinding binding = FragmentGeneralBinding.bind(viewRoot);
        // The view model holds no state, so a new one per view creation is enough.
        binding.setViewModel(new GeneralViewModel());
        return viewRoot;
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.purple_pressed;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.purple_master;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }
}
