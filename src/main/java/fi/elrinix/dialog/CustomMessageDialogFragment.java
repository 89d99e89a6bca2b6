/*
 * Shows a message dialog with an optional styled title, message text and up to two text buttons,
 * built on MessageDialogFragment's argument keys. Each button press is reported twice, in order:
 * first to the inherited listener with a button code and the data1 argument, then to an optional
 * TargetActionIF. After both, the dialog is dismissed. A tap on the title goes only to the
 * TargetActionIF. An empty title, message or button label hides the matching view.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.util.TargetActionIF;

public class CustomMessageDialogFragment extends MessageDialogFragment  {


    /**
     * Set through setTargetActionInterface; it lives only in this field and is not part of the
     * arguments.
     */
    public TargetActionIF mTargetActionIF;
    /**
     * The title keeps its spans only in this field, and onCreateDialog reads the field, not the
     * argument; the arguments hold just its plain-text form. A fragment recreated by the framework
     * therefore starts with a null title until setTitle is called again.
     */
    public Spanned title;



    public CustomMessageDialogFragment() {
        super();
    }

    public static CustomMessageDialogFragment newInstance(Spanned title, String message, String negativeButtonTxt, String positiveButtonTxt){
        return newInstance(title,message,negativeButtonTxt,positiveButtonTxt,null);
    }

    public static CustomMessageDialogFragment newInstance(String title, String message, String negativeButtonTxt, String positiveButtonTxt){
        // The plain-string overloads wrap the title in a SpannableString so every path reaches the
        // Spanned version; a null title stays null.
        return newInstance(null!=title ? new SpannableString(title) : null,message,negativeButtonTxt,positiveButtonTxt,null);
    }
    public static CustomMessageDialogFragment newInstance(Spanned title, String message, String negativeButtonTxt, String positiveButtonTxt, String data1){
        CustomMessageDialogFragment dialog = new CustomMessageDialogFragment();
        // The title goes into the arguments as plain text through toString(), while setTitle below
        // keeps the spanned form.
        dialog.setArguments(MessageDialogFragment.createArguments(
                null!=title ? title.toString(): null,
                message,negativeButtonTxt,positiveButtonTxt,null,data1));
        dialog.setTitle(title);
        return dialog;
    }
    /**
     * This function stores the action to be performed for the specified buttons
     */
    public void setTargetActionInterface(TargetActionIF targetActionIF){
        mTargetActionIF = targetActionIF;
    }

    public void setTitle(Spanned title) {
        this.title = title;
    }

    public static CustomMessageDialogFragment newInstance(String title, String message, String negativeButtonTxt, String positiveButtonTxt, String data1){
        return newInstance(null!=title ? new SpannableString(title) : null,message,negativeButtonTxt,positiveButtonTxt,data1);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.fragment_message_dialog_custom, null);
        builder.setView(view);

        TextView dialogTitle = (TextView) view.findViewById(R.id.text_dialog_title);
        TextView dialogContent = (TextView) view.findViewById(R.id.text_dialog_content);

        // The title listener is attached even when the title ends up hidden; it acts only when a
        // TargetActionIF is set, passing the target request code.
        InstrumentationCallbacks.setOnClickListenerCalled(dialogTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mTargetActionIF){
                    mTargetActionIF.actionOnTitleClick(getTargetRequestCode());
                }
            }
        });


        TextView negativeButton = (TextView) view.findViewById(R.id.text_left);
        TextView positiveButton = (TextView) view.findViewById(R.id.text_right);

        // Missing arguments default to "", which the checks below treat as empty, so those views
        // are hidden.
        String message = getArguments().getString(ARG_MESSAGE, "");
        String negativeText = getArguments().getString(ARG_BUTTON_NEG, "");
        String positiveText = getArguments().getString(ARG_BUTTON_POS, "");

        if(!TextUtils.isEmpty(title)){
            dialogTitle.setText(title);
        }else{
            dialogTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            dialogContent.setText(message);
        } else {
            dialogContent.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            InstrumentationCallbacks.setOnClickListenerCalled(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != getListener()) {
                        // The negative button uses code 1 and the positive uses 0; ARG_DATA1 is
                        // passed back unchanged and is null when the dialog was created through a
                        // four-argument overload.
                        getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), 1, getArguments().getString(ARG_DATA1));
                    }
                    if(null!=mTargetActionIF){
                        mTargetActionIF.actionNegative(getTargetRequestCode());
                    }
                    // dismiss() runs after both callbacks, whether or not either one is set.
                    dismiss();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }




        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            InstrumentationCallbacks.setOnClickListenerCalled(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same sequence as the negative button, but with code 0 and actionPositive.
                    if (null != getListener()) {
                        getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), 0, getArguments().getString(ARG_DATA1));
                    }
                    if(null!=mTargetActionIF){
                        mTargetActionIF.actionPositive(getTargetRequestCode());
                    }
                    dismiss();
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
