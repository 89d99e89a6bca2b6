/*
 * Inflates the fragment_invoices layout with no parent and returns it; no views are looked up,
 * bound or given listeners.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;

public class InvoicesFragment extends BaseFragment {

    /**
     * Takes no arguments, and the fragment keeps no state of its own.
     */
    public static InvoicesFragment newInstance() {
        return new InvoicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_invoices, null);

        return viewRoot;
    }
}
