/*
 * Dialog for entering a second-factor code. It inflates its layout into a translucent, untitled
 * dialog, binds a SecondFactoryViewModel built from the stored PasswordActionIF and payment flag,
 * and forces the keyboard up on the password field. Use newInstance, or call both setters, before
 * the dialog is created, because onCreateDialog reads those fields. The keyboard's Done action
 * submits the code through the model only when the model allows it.
 */
package fi.elrinix.security;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import fi.elrinix.R;
import fi.elrinix.databinding.SecondFactoryConfirmationBinding;

/**
 * Fragment to display the second factor code entry dialog
 */
public class SecondFactoryConfirmationDialogFragment extends DialogFragment
{
    public boolean isPayment;
    public PasswordActionIF passwordActionIF;

    public SecondFactoryConfirmationDialogFragment()
    {
        new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                dismiss();
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle arguments)
    {
        super.onActivityCreated(arguments);
        // Runs after onCreateDialog, so getDialog() returns the dialog built there. Requesting an
        // always-visible soft input backs up the explicit showSoftInput call.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog( getActivity(), android.R.style.Theme_Translucent_NoTitleBar );


        LayoutInflater inflater = getActivity().getLayoutInflater();

        View rootView = inflater.inflate(R.layout.dialogfragment_second_factory_confirmation, null);

        View secondFactoryConfirmationView = rootView.findViewById(R.id.second_factory_confirmation);

        // The model is created here with copies of the current fields. Setting isPayment or the
        // callback after the dialog exists does not reach it.
        SecondFactoryViewModel model = new SecondFactoryViewModel(passwordActionIF);
        model.setIsPayment(isPayment);
        SecondFactoryConfirmationBinding binding = SecondFactoryConfirmationBinding.bind(secondFactoryConfirmationView);
        binding.setSecondFactory(model);

        dialog.getWindow().setContentView( rootView );

        View editText = secondFactoryConfirmationView.findViewById(R.id.editPassword);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        // Focus is requested again on a later pass of the UI thread's message queue. The keyboard
        // is shown only while the fragment still has a context.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocusFromTouch();

                if (getContext() != null) {
                    InputMethodManager lManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    lManager.showSoftInput(editText, 0);
                }

            }
        });

        ((EditText)editText).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                // Masking with IME_MASK_ACTION strips option flags, so only the action id is
                // compared.
                switch(actionId & EditorInfo.IME_MASK_ACTION)
                {
                    case EditorInfo.IME_ACTION_DONE:
                    {
                        if(model.getShowEnterCodeButton()) {
                            model.onClickEnterSecurityCode(v);
                        }
                        // Done is consumed even when the code is too short, so the key does
                        // nothing instead of falling through to default editor handling.
                        consume = true;
                    }
                }
                return consume;
            }
        });

        return dialog;
    }

    public void setIsPayment(boolean isPayment) {this.isPayment = isPayment;}
    public static SecondFactoryConfirmationDialogFragment newInstance(PasswordActionIF actionIf, boolean isPayment, boolean unused)
    {
        SecondFactoryConfirmationDialogFragment f = new SecondFactoryConfirmationDialogFragment();

        f.setPasswordActionIF(actionIf);
        f.setIsPayment(isPayment);

        return f;
    }

    public void setPasswordActionIF(PasswordActionIF passwordActionIF)
    {
        this.passwordActionIF = passwordActionIF;
    }
}
