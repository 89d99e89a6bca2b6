/*
 * Shows a dialog that asks for a money amount for a Saving, with the Saving's currency symbol, an
 * optional amount field and two text-view buttons. newInstance stores every setting, including the
 * Serializable Saving, in the arguments. onCreateDialog reads them back, builds the layout and,
 * when the field is shown, focuses it and opens the keyboard. Confirming with the right button or
 * the IME Done action goes through handlePositiveButtonPress, which validates the input, writes
 * the amount into the Saving and reports it. The left button and a system cancel report a cancel.
 * Both kinds of report go to the target fragment, or else to the activity, whichever implements
 * SavingsMoneyInputDialogListener.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.audio.AudioManager;
import fi.elrinix.data.Saving;
import fi.elrinix.data.SavingsHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.DecimalTextWatcher;
import fi.elrinix.view.TypefaceEditText;

public class SavingMoneyAmountInputDialog extends MessageDialogFragment {

  /**
   * These keys hide the inherited MessageDialogFragment constants of the same names, so inside
   * this class ARG_TITLE means this class-prefixed key, not the parent's.
   */
  public final static String ARG_TITLE = SavingMoneyAmountInputDialog.class.getName() + ".ARG_TITLE";
  public final static String ARG_PREFILL = SavingMoneyAmountInputDialog.class.getName() + ".ARG_PREFILL";
  public final static String ARG_HINT = SavingMoneyAmountInputDialog.class.getName() + ".ARG_HINT";
  public final static String ARG_INPUT_TYPE = SavingMoneyAmountInputDialog.class.getName() + ".ARG_INPUT_TYPE";
  public final static String ARG_POSITIVE_BTN_TEXT = SavingMoneyAmountInputDialog.class.getName() + ".ARG_POSITIVE_BTN_TEXT";
  public final static String ARG_NEGATIVE_BTN_TEXT = SavingMoneyAmountInputDialog.class.getName() + ".ARG_NEGATIVE_BTN_TEXT";
  public final static String ARG_SAVING = SavingMoneyAmountInputDialog.class.getSimpleName() + ".ARG_SAVING";
  public final static String ARG_TOOLBAR_IN_PARENT = SavingMoneyAmountInputDialog.class.getName() + ".ARG_TOOLBAR_IN_PARENT";
  public final static String ARG_SHOW_INPUT_AMOUNT_FIELD = SavingMoneyAmountInputDialog.class.getName() + ".ARG_SHOW_INPUT_AMOUNT_FIELD";

    /**
     * This field is assigned in onCreateDialog, and handlePositiveButtonPress reads it, so
     * confirmation must not run before the dialog has been created.
     */
    public TypefaceEditText viewInputMoneyAmount;

    /**
     * Read from the arguments in onCreateDialog and passed to the error toast, so that toast is
     * only placed correctly once onCreateDialog has run.
     */
    public boolean hasParentToolbar = false;


    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Masking with IME_MASK_ACTION strips the flag bits, so Done still matches when flags
            // are set. Done returns true even when validation fails, which consumes the key and
            // keeps the dialog open. Other actions return false and get the default handling.
            switch (actionId & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_DONE:
                    if (handlePositiveButtonPress()) {
                        dismiss();
                    }
                    return true;
            }

            return false;
        }
    };

  public interface SavingsMoneyInputDialogListener {
      void onSavingsMoneyInputDialogFinished(String requestId, Saving saving, String amount);

    void onSavingsMoneyInputDialogCanceled(String requestId, Saving saving);

    void onSavingsEditFinished(String requestId, Saving oldSaving, Saving updatedSaving);
  }


    public static SavingMoneyAmountInputDialog newInstance(String title, String prefill, String hint, int inputType, String positiveBtnText,
                                              String negativeBtnText, Saving saving, boolean toolbarInParent,
                                              boolean showInputAmountField) {

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PREFILL, prefill);
        args.putString(ARG_HINT, hint);
        args.putInt(ARG_INPUT_TYPE, inputType);
        args.putString(ARG_POSITIVE_BTN_TEXT, positiveBtnText);
        args.putString(ARG_NEGATIVE_BTN_TEXT, negativeBtnText);
        args.putSerializable(ARG_SAVING, saving);
        args.putBoolean(ARG_TOOLBAR_IN_PARENT, toolbarInParent);
        args.putBoolean(ARG_SHOW_INPUT_AMOUNT_FIELD, showInputAmountField);

        SavingMoneyAmountInputDialog fragment = new SavingMoneyAmountInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private SavingsMoneyInputDialogListener getSavingDialogListener() {
        // The target fragment wins over the activity when both implement the interface. The result
        // is null when neither does, so every caller checks for null.
        if(getTargetFragment() instanceof SavingsMoneyInputDialogListener) {
             return ((SavingsMoneyInputDialogListener)getTargetFragment());
        }
        if(getActivity() instanceof SavingsMoneyInputDialogListener){
           return ((SavingsMoneyInputDialogListener)getActivity());
        }
        return null;
    }

  @Override
  public void onCancel(DialogInterface dialog) {
    // This runs only on a system cancel such as back or a tap outside. Plain dismiss() calls do
    // not reach it, so the left button reports its own cancel.
    super.onCancel(dialog);
    if (getSavingDialogListener() != null) {
        getSavingDialogListener().onSavingsMoneyInputDialogCanceled(getTag(), ((Saving) getArguments().getSerializable(ARG_SAVING)));
    }
  }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String titleText = getArguments().getString(ARG_TITLE);
        String prefillText = getArguments().getString(ARG_PREFILL, "");
        String hint = getArguments().getString(ARG_HINT);
        int inputType = getArguments().getInt(ARG_INPUT_TYPE);
        String positiveBtnText = getArguments().getString(ARG_POSITIVE_BTN_TEXT);
        String negativeBtnText = getArguments().getString(ARG_NEGATIVE_BTN_TEXT);
        // The Saving must be non-null, because its currency is read unconditionally further down
        // when the dialog is built.
        Saving saving = (Saving) getArguments().getSerializable(ARG_SAVING);
        hasParentToolbar = getArguments().getBoolean(ARG_TOOLBAR_IN_PARENT, false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customLayout = inflater.inflate(R.layout.fragment_dialog_money_amount_input, null);
        builder.setView(customLayout);

        TextView title = (TextView) customLayout.findViewById(R.id.title);
        TextView currency = (TextView) customLayout.findViewById(R.id.input_money_currency);
        viewInputMoneyAmount = (TypefaceEditText) customLayout.findViewById(R.id.input_money_amount);
        TextView txtLeft = customLayout.findViewById(R.id.text_left);
        TextView txtRight = customLayout.findViewById(R.id.text_right);

        if (!TextUtils.isEmpty(negativeBtnText)) {
            txtLeft.setText(negativeBtnText);
            InstrumentationCallbacks.setOnClickListenerCalled(txtLeft, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the static wrapper, which looks the listener up again on each
                    // call. The cancel is reported before dismiss(), and dismiss() does not
                    // trigger onCancel, so one tap reports exactly one cancel.
                    if (getDialogListener(SavingMoneyAmountInputDialog.this) != null) {
                        getDialogListener(SavingMoneyAmountInputDialog.this).onSavingsMoneyInputDialogCanceled(getTag(),
                                ((Saving) getArguments().getSerializable(ARG_SAVING)));
                    }
                    dismiss();
                }
            });
        } else {
            txtLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positiveBtnText)) {
            txtRight.setText(positiveBtnText);
            InstrumentationCallbacks.setOnClickListenerCalled(txtRight, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes only when validation passes; after an error toast it stays
                    // open for correction.
                    if (handlePositiveButtonPress()) {
                        dismiss();
                    }
                }
            });
        } else {
            txtRight.setVisibility(View.GONE);
        }

        title.setText(titleText);
        currency.setText(Util.getCurrencySymbol(saving.getCurrency()));

        // input amount
        viewInputMoneyAmount.setFilters(new InputFilter[]{UIUtil.createDecimalInputFilter(2)});
        viewInputMoneyAmount.setText(UIUtil.getDecimalFormatSpannable(prefillText));

        // With the field hidden, the prefill text is still set. In that case
        // handlePositiveButtonPress skips validation and reports that text as is, possibly "".
        if (!getArguments().getBoolean(ARG_SHOW_INPUT_AMOUNT_FIELD)) {
            customLayout.findViewById(R.id.container_input_amount).setVisibility(View.GONE);
        } else {
            // Placing the cursor at the end makes typing append to the prefilled amount.
            viewInputMoneyAmount.setSelection(viewInputMoneyAmount.length());
            // Only onTextChanged is overridden, with an empty body; the other callbacks keep
            // DecimalTextWatcher's behaviour.
            viewInputMoneyAmount.addTextChangedListener(new DecimalTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            viewInputMoneyAmount.setOnEditorActionListener(editorActionListener);
            // Posting defers focus and the keyboard request to a later pass of the UI thread,
            // after onCreateDialog has returned and the dialog is being shown.
            viewInputMoneyAmount.post(new Runnable() {
                @Override
                public void run() {
                    viewInputMoneyAmount.requestFocus();
                    Util.openKeyboard(getActivity(), viewInputMoneyAmount);
                }
            });
        }

        return builder.create();
    }

    /**
     * Returns true when the caller should dismiss. Validation applies only when the field is
     * shown: empty text, or text that getAmountAsDouble turns into null, shows a toast and returns
     * false. The parsed number is used only for this check, and the raw string is what gets stored
     * and reported.
     */
    private boolean handlePositiveButtonPress() {
      Saving saving = (Saving) getArguments().getSerializable(ARG_SAVING);
      String amountInput = viewInputMoneyAmount.getText().toString();
      Double saveAmountDouble = SavingsHelper.getAmountAsDouble(amountInput);
      if (getArguments().getBoolean(ARG_SHOW_INPUT_AMOUNT_FIELD) &&
              (TextUtils.isEmpty(amountInput) || saveAmountDouble == null)) {
        UIUtil.showCustomToast(getActivity(), R.string.error_missing_initial_amount, Toast.LENGTH_LONG, hasParentToolbar);
        return false;
      }
      // The sound plays before the listener check, so it plays on every accepted confirmation,
      // even when there is no listener or no Saving.
      AudioManager.playAudio(getActivity(), R.raw.p_done);
            if (getSavingDialogListener() != null && saving != null) {
                // Mutates the Saving read from the arguments, then hands that same object to the
                // listener along with the raw input.
                saving.setSavedAmount(amountInput);
                getSavingDialogListener().onSavingsMoneyInputDialogFinished(getTag(), saving, amountInput);
            }
            return true;
    }

  /**
   * A static accessor for the private lookup, used by the anonymous click handler above.
   */
  public static SavingsMoneyInputDialogListener getDialogListener(SavingMoneyAmountInputDialog dialog) {
    return dialog.getSavingDialogListener();
  }
}
