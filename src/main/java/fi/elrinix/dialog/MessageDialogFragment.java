/*
 * Builds a standard AlertDialog from a Bundle holding a title, a message, up to three button
 * labels and an opaque data string. createArguments writes that bundle and is also used by the
 * other dialog fragments here, so they share the same keys. A button is added only when its label
 * is non-null. Each press or cancel is reported to the listener that getListener finds (target
 * fragment first, then activity), together with the target request code and the data string.
 * Arguments must be set before the dialog is created or cancelled, because both paths call
 * getArguments without a null check.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {

    /**
     * Keys are prefixed with the class name to avoid clashes in a shared bundle; with no
     * separator, this key is "fi.elrinix.dialog.MessageDialogFragmentARG_TITLE".
     */
    public static final String ARG_TITLE = MessageDialogFragment.class.getName() + "ARG_TITLE";
    public static final String ARG_MESSAGE = MessageDialogFragment.class.getName() + "ARG_MESSAGE";
    public static final String ARG_MESSAGE_BUTTON_RESEND = MessageDialogFragment.class.getName() + "ARG_MESSAGE_BUTTON_RESEND";
    public static final String ARG_MESSAGE_BUTTON_CORRECT = MessageDialogFragment.class.getName() + "ARG_MESSAGE_BUTTON_CORRECT";
    public static final String ARG_BUTTON_POS = MessageDialogFragment.class.getName() + "ARG_BUTTON_POS";
    public static final String ARG_BUTTON_NEG = MessageDialogFragment.class.getName() + "ARG_BUTTON_NEG";
    public static final String ARG_BUTTON_NEU = MessageDialogFragment.class.getName() + "ARG_BUTTON_NEU";
    public static final String ARG_DATA1 = MessageDialogFragment.class.getName() + "ARG_DATA1";
    /**
     * Sent as buttonId. Positive and negative match the DialogFragmentListener values 0 and 1, and
     * neutral adds 2.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    public static final int BUTTON_NEUTRAL = 2;

    /**
     * Null values are stored as null, and onCreateDialog reads a null button label as meaning that
     * button is absent.
     */
    public static Bundle createArguments(String title, String message, String buttonPos, String buttonNeg, String buttonNeu, String data1) {

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON_POS, buttonPos);
        args.putString(ARG_BUTTON_NEG, buttonNeg);
        args.putString(ARG_BUTTON_NEU, buttonNeu);
        args.putString(ARG_DATA1, data1);
        return args;
    }

    /**
     * Single-button form: the negative and neutral labels are null, so only the positive button is
     * shown.
     */
    public static MessageDialogFragment newInstance(String title, String message, String buttonPos) {
        return newInstance(title, message, buttonPos, null, null);
    }

    public static MessageDialogFragment newInstance(String title, String message, String buttonPos,
                                                    String buttonNeg, String buttonNeu) {
        MessageDialogFragment f = new MessageDialogFragment();
        // The data string is null for both MessageDialogFragment factories, so their listeners
        // receive null data.
        f.setArguments(createArguments(title, message, buttonPos, buttonNeg, buttonNeu, null));
        return f;
    }

    @Nullable
    public MessageDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof MessageDialogFragmentListener) {
            return (MessageDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof MessageDialogFragmentListener) {
            return (MessageDialogFragmentListener) getActivity();
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel comes from back or an outside touch. AlertDialog buttons dismiss without
        // cancelling, so a listener gets either a button callback or this one, never both.
        super.onCancel(dialog);
        if (getListener() != null) {
            getListener().onMessageDialogFragmentCanceled(getTargetRequestCode(), getArguments().getString(ARG_DATA1));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString(ARG_TITLE));
        builder.setMessage(getArguments().getString(ARG_MESSAGE));

        String posButton = getArguments().getString(ARG_BUTTON_POS);
        // If all labels are null, the dialog has no buttons and can only be cancelled.
        if (posButton != null) {
            builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The listener is looked up at click time, so an activity recreated since the
                    // dialog was built still receives the call.
                    if (getListener() != null) {
                        getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), BUTTON_POSITIVE,
                                getArguments().getString(ARG_DATA1));
                    }
                }
            });
        }

        if (getArguments().getString(ARG_BUTTON_NEG) != null) {
            builder.setNegativeButton(getArguments().getString(ARG_BUTTON_NEG), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getListener() != null) {
                        getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), BUTTON_NEGATIVE,
                                getArguments().getString(ARG_DATA1));
                    }
                }
            });
        }
        if (getArguments().getString(ARG_BUTTON_NEU) != null) {
            builder.setNeutralButton(getArguments().getString(ARG_BUTTON_NEU), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getListener() != null) {
                        getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), BUTTON_NEUTRAL,
                                getArguments().getString(ARG_DATA1));
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Implemented by the target fragment or activity to receive cancel and button events, with the
     * request code and the ARG_DATA1 string.
     */
    public interface MessageDialogFragmentListener {

        void onMessageDialogFragmentCanceled(int requestCode, String data);
        void onMessageDialogFragmentButtonPressed(int requestCode, int buttonId, String data);
    }
}
