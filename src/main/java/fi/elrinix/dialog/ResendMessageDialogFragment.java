/*
 * Builds an alert dialog from a custom layout with an optional title and message and up to four
 * tappable text views: resend, correct, a left (negative) button and a right (positive) button.
 * newInstance packs every text into the arguments Bundle, and onCreateDialog reads them back,
 * hiding each view whose text is empty and wiring a click handler to each one that has text. Every
 * tap reports getTargetRequestCode() to the ClickActionIF set through setClicktActionInterface and
 * then dismisses. The left and right buttons also notify the inherited getListener() first,
 * passing button index 1 or 0 and the stored ARG_DATA1 value.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;

public class ResendMessageDialogFragment extends MessageDialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View customLayout = inflater.inflate(R.layout.fragment_message_dialog_resend, null);
    builder.setView(customLayout);

    TextView txtTitle = customLayout.findViewById(R.id.text_dialog_title);
    TextView txtContent = customLayout.findViewById(R.id.text_dialog_content);
    TextView txtContentResend = customLayout.findViewById(R.id.text_dialog_content_resend);
    TextView txtContentCorrect = customLayout.findViewById(R.id.text_dialog_content_correct);
    TextView txtLeft = customLayout.findViewById(R.id.text_left);
    TextView txtRight = customLayout.findViewById(R.id.text_right);

    // With a "" default, a missing key and a null value both read back as "", so they take the
    // hide branch below. getArguments() must be non-null, which holds when the fragment is built
    // through newInstance.
    String titleText = getArguments().getString(ARG_TITLE, "");
    String contentText = getArguments().getString(ARG_MESSAGE, "");
    String contentResendText = getArguments().getString(ARG_MESSAGE_BUTTON_RESEND, "");
    String contentCorrectText = getArguments().getString(ARG_MESSAGE_BUTTON_CORRECT, "");
    String txtLeftBtn = getArguments().getString(ARG_BUTTON_NEG, "");
    String txtRightBtn = getArguments().getString(ARG_BUTTON_POS, "");

    if(!TextUtils.isEmpty(titleText)){
      txtTitle.setText(titleText);
    } else {
      txtTitle.setVisibility(View.GONE);
    }

    if(!TextUtils.isEmpty(contentText)){
      txtContent.setText(contentText);
    } else {
      txtContent.setVisibility(View.GONE);
    }

    if(!TextUtils.isEmpty(contentResendText)){
      txtContentResend.setText(contentResendText);
      InstrumentationCallbacks.setOnClickListenerCalled(txtContentResend, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The callback is optional; without one the tap only dismisses. The field is not kept in
          // the arguments, so a fragment instance recreated by the system starts with null until
          // setClicktActionInterface is called again.
          if(mClickActionIF != null){
            mClickActionIF.actionResend(getTargetRequestCode());
          }
          dismiss();
        }
      });
    } else {
      txtContentResend.setVisibility(View.GONE);
    }

    if(!TextUtils.isEmpty(contentCorrectText)){
      txtContentCorrect.setText(contentCorrectText);
      InstrumentationCallbacks.setOnClickListenerCalled(txtContentCorrect, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(mClickActionIF != null){
            mClickActionIF.actionCorrect(getTargetRequestCode());
          }
          dismiss();
        }
      });
    } else {
      txtContentCorrect.setVisibility(View.GONE);
    }

    if(!TextUtils.isEmpty(txtLeftBtn)){
      txtLeft.setText(txtLeftBtn);
      InstrumentationCallbacks.setOnClickListenerCalled(txtLeft, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(getListener() != null) {
            // The left button reports index 1 and the right button index 0. ARG_DATA1 is passed
            // back unchanged and is null if newInstance was given null.
            getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), 1, getArguments().getString(ARG_DATA1));
          }
          if(mClickActionIF != null){
            mClickActionIF.actionNegative(getTargetRequestCode());
          }
          dismiss();
        }
      });
    } else {
      txtLeft.setVisibility(View.GONE);
    }

    if(!TextUtils.isEmpty(txtRightBtn)){
      txtRight.setText(txtRightBtn);
      InstrumentationCallbacks.setOnClickListenerCalled(txtRight, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(getListener() != null) {
            getListener().onMessageDialogFragmentButtonPressed(getTargetRequestCode(), 0, getArguments().getString(ARG_DATA1));
          }
          if(mClickActionIF != null){
            mClickActionIF.actionPositive(getTargetRequestCode());
          }
          dismiss();
        }
      });
    } else {
      txtRight.setVisibility(View.GONE);
    }

    // No builder buttons are set, so the text views in the custom layout are the dialog's only
    // actions.
    return builder.create();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Only delegates, so the dialog content comes entirely from onCreateDialog.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public static ResendMessageDialogFragment newInstance(Spanned title, String message, String resendText, String correctText, String posBtnText, String negBtnText, String data1) {
    ResendMessageDialogFragment messageDialogFragment = new ResendMessageDialogFragment();
    Bundle args = new Bundle();
    // Flattening the Spanned title to a String drops its styling spans. A null title stays null
    // and is later read as "", which hides the title view.
    String titleString = title != null ? title.toString() : null;
    args.putString(MessageDialogFragment.ARG_TITLE, titleString);
    args.putString(MessageDialogFragment.ARG_MESSAGE, message);
    args.putString(MessageDialogFragment.ARG_MESSAGE_BUTTON_RESEND, resendText);
    args.putString(MessageDialogFragment.ARG_MESSAGE_BUTTON_CORRECT, correctText);
    args.putString(MessageDialogFragment.ARG_BUTTON_POS, posBtnText);
    args.putString(MessageDialogFragment.ARG_BUTTON_NEG, negBtnText);
    args.putString(ARG_DATA1, data1);

    messageDialogFragment.setArguments(args);
    return messageDialogFragment;
  }

  /**
   * Replaces any earlier callback; only one receiver is held at a time.
   */
  public void setClicktActionInterface(ClickActionIF cllClickActionIF){
    mClickActionIF = cllClickActionIF;
  }

  public ClickActionIF mClickActionIF;
  /**
   * Each method receives the target request code as owner, so one receiver can tell apart several
   * dialogs that share it.
   */
  public interface ClickActionIF {
    void actionResend(int owner);
    void actionCorrect(int owner);
    void actionPositive(int owner);
    void actionNegative(int owner);
  }
}
