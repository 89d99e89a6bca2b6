/*
 * Shows a non-cancelable congratulation dialog whose title, description and button label come from
 * the fragment arguments set by newInstance. onCreateDialog strips the window title and disables
 * cancelling. onCreateView then inflates the layout and fills its three texts. Pressing the button
 * reports to the listener found by getListener, using the target request code, and then dismisses
 * the dialog.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;

public class CongratsDialogFragment extends DialogFragment {
    /**
     * Argument keys are derived from this class through CommonUtils.appendClassName, so
     * newInstance and onCreateView share the same keys.
     */
    public static final String argTitle = CommonUtils.appendClassName(CongratsDialogFragment.class, new StringBuilder(), "ARG_TITLE");
    public static final String argDescription = CommonUtils.appendClassName(CongratsDialogFragment.class, new StringBuilder(), "ARG_DESCRIPTION");
    public static final String argButton = CommonUtils.appendClassName(CongratsDialogFragment.class, new StringBuilder(), "ARG_BUTTON");

    public static CongratsDialogFragment newInstance(String title, String description, String button) {
        CongratsDialogFragment dialog = new CongratsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(argTitle, title);
        bundle.putString(argDescription, description);
        bundle.putString(argButton, button);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The target fragment is checked before the activity, so a fragment set as target gets the
     * callback even when the hosting activity also implements DialogFragmentListener; null means
     * nobody is notified.
     */
    public DialogFragmentListener getListener() {
        if (null != getTargetFragment() && getTargetFragment() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getTargetFragment();
        }
        if (null != getActivity() && getActivity() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getActivity();
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why this runs here,
        // before onCreateView supplies the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With cancelling disabled, back presses and outside touches do not close the dialog, so
        // the button is the user's way out.
        this.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_congrats, container);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        TextView button = view.findViewById(R.id.button);
        // Without arguments the three texts keep whatever the layout defines.
        if (getArguments() != null) {
            title.setText(getArguments().getString(argTitle));
            description.setText(getArguments().getString(argDescription));
            button.setText(getArguments().getString(argButton));
        }
        InstrumentationCallbacks.setOnClickListenerCalled(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // The second argument is fixed at 0 and no data is passed; the listener is
                    // looked up again on each press, so it reflects the current target and
                    // activity.
                    getListener().onDialogFragmentButtonPressed(getTargetRequestCode(), 0, null);
                }
                dismiss();
            }
        });
        return view;
    }
}
