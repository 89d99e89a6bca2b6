package fi.elrinix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A list of options; the chosen option's code goes, with the request code that the dialog was shown
 * with, to the target fragment or the activity.
 */
public class OptionDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = OptionDialogFragment.class.getName() + "ARG_TITLE";
    private static final String ARG_LABELS = OptionDialogFragment.class.getName() + "ARG_LABELS";
    private static final String ARG_CODES = OptionDialogFragment.class.getName() + "ARG_CODES";

    public static OptionDialogFragment newInstance(String title, Option... options) {
        String[] labels = new String[options.length];
        int[] codes = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = options[i].label;
            codes[i] = options[i].code;
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_LABELS, labels);
        args.putIntArray(ARG_CODES, codes);
        OptionDialogFragment f = new OptionDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] codes = getArguments().getIntArray(ARG_CODES);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setItems(getArguments().getStringArray(ARG_LABELS), (dialog, which) -> {
                    Object listener = getTargetFragment() != null ? getTargetFragment() : getActivity();
                    if (listener instanceof OptionDialogFragmentListener) {
                        ((OptionDialogFragmentListener) listener).onItemClicked(getTargetRequestCode(), codes[which]);
                    }
                })
                .create();
    }

    public static class Option {
        public final String label;
        public final int code;

        public Option(String label, int code) {
            this.label = label;
            this.code = code;
        }
    }

    public interface OptionDialogFragmentListener {
        void onItemClicked(int requestCode, int optionCode);
    }
}
