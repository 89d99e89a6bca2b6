/*
 * Shows a modal text-entry dialog built from a custom layout and configured only through Bundle
 * arguments, which newInstance packs and onCreateDialog unpacks. Results go to a listener that is
 * looked up on each event: first the target fragment, then the hosting activity, with actionsIF as
 * a fallback for the two buttons only. The positive button's enabled state is recomputed on every
 * text change from the minimum-length and empty-input rules. Email-type input is validated before
 * the finished callback fires. A Spanned title passed to the second factory is kept in a field and
 * preferred over the plain-text title argument when the dialog is built.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceEditText;

public class TextInputDialog extends MessageDialogFragment {

	/**
	 * Bundle keys written by both newInstance overloads and read back in onCreateDialog. When a
	 * key is absent there, ARG_ALLOW_EMPTY_INPUT defaults to true and ARG_MIN_INPUT and
	 * ARG_INPUT_LIMIT default to 0.
	 */
	public static final String ARG_TITLE = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_TITLE");
	public static final String ARG_MESSAGE = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_MESSAGE");
	public static final String ARG_PREFILL = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_PREFILL");
	public static final String ARG_HINT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_HINT");
	public static final String ARG_INPUT_TYPE = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_INPUT_TYPE");
	public static final String ARG_MIN_INPUT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_MIN_INPUT");
	public static final String ARG_INPUT_LIMIT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_INPUT_LIMIT");
	public static final String ARG_DATA1 = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_DATA1");
	public static final String ARG_DATA2 = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_DATA2");
	public static final String ARG_POSITIVE_BTN_TEXT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_POSITIVE_BTN_TEXT");
	public static final String ARG_NEGATIVE_BTN_TEXT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_NEGATIVE_BTN_TEXT");
	public static final String ARG_ALLOW_EMPTY_INPUT = CommonUtils.appendClassName(TextInputDialog.class, new StringBuilder(), ".ARG_ALLOW_EMPTY_INPUT");

	/**
	 * The target fragment takes precedence over the activity. The lookup is repeated on every
	 * event rather than cached, so it follows whatever target or activity is attached at that
	 * moment. A null result means neither implements the interface.
	 */
	private TextInputDialogListener getTextInputListener() {
		if (getTargetFragment() instanceof TextInputDialogListener) {
			return (TextInputDialogListener) getTargetFragment();
		}
		else if (getActivity() instanceof TextInputDialogListener) {
			return (TextInputDialogListener) getActivity();
		}
		else {
			return null;
		}
	}

	/**
	 * An inputType whose variation is TYPE_TEXT_VARIATION_EMAIL_ADDRESS, alone or with
	 * TYPE_CLASS_TEXT and other flags, takes the email path; any other falls through to the plain
	 * callback.
	 */
	private void handleClick(TextInputDialogListener listener, int type, String data1, String data2) {
		// Worked case: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS is 0x21, so the
		// variation bits give 0x20 and the class bits give 1 (≤ 1), and the email path runs.
		// TYPE_CLASS_NUMBER with the same variation bits has class 2, fails the last test, and
		// falls to the plain callback.
		if (type != InputType.TYPE_NULL && (type & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				&& (type & InputType.TYPE_MASK_CLASS) <= InputType.TYPE_CLASS_TEXT) {
			// If we're expecting email input get input, check it and respond.
			if (viewTextInput == null || viewTextInput.getText() == null || !Util.isEmail(viewTextInput.getText().toString())) {
				// On invalid or missing text, the cancel callback gets
				// BaseFragment.TAG_INCORRECT_EMAIL in the data1 slot and null for data2, instead
				// of the caller's data1 and data2.
				listener.onTextInputDialogCanceled(getTag(), BaseFragment.TAG_INCORRECT_EMAIL, null);
			}
			else {
				listener.onTextInputDialogInputFinished(viewTextInput.getText().toString(), getTag(), data1, data2);
			}
		}

		else {
			// Default response is simple callback with text input
			listener.onTextInputDialogInputFinished(viewTextInput.getText().toString(), getTag(), data1, data2);
		}
	}

	/**
	 * Set only by the Spanned newInstance overload. It is not stored in the arguments, so a
	 * fragment recreated by the system has it null, and onCreateDialog then falls back to the
	 * ARG_TITLE string.
	 */
	public Spanned spannedTitle;

	/**
	 * Fallback listener, consulted by the negative and positive buttons only when
	 * getTextInputListener returns null. onCancel and title clicks never use it.
	 */
	public TextInputDialogListener actionsIF;
	/**
	 * Assigned in onCreateDialog and null before that. setViewStateBasedOnInput and the email path
	 * both check it for null.
	 */
	public TypefaceEditText viewTextInput;

	/**
	 * Stores every value unvalidated; null strings are kept as null. Empty button texts later hide
	 * the corresponding button.
	 */
	public static TextInputDialog newInstance(String title, String message, String prefill, String hint, int inputType, int minInput, int inputLimit,
			String data1, String data2, String positiveBtnText, String negativeBtnText, boolean allowEmptyInput) {
		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_PREFILL, prefill);
		args.putString(ARG_HINT, hint);
		args.putInt(ARG_INPUT_TYPE, inputType);
		args.putInt(ARG_MIN_INPUT, minInput);
		args.putInt(ARG_INPUT_LIMIT, inputLimit);
		args.putString(ARG_DATA1, data1);
		args.putString(ARG_DATA2, data2);
		args.putString(ARG_POSITIVE_BTN_TEXT, positiveBtnText);
		args.putString(ARG_NEGATIVE_BTN_TEXT, negativeBtnText);
		args.putBoolean(ARG_ALLOW_EMPTY_INPUT, allowEmptyInput);

		final TextInputDialog f = new TextInputDialog();
		f.setArguments(args);
		return f;
	}

	private void setTitle(Spanned spannedTitle) {
		this.spannedTitle = spannedTitle;
	}

	public void setActionsIF(TextInputDialogListener actionsIF) {
		this.actionsIF = actionsIF;
	}

	/**
	 * Disables viewOk button if appropriate
	 */
	private void setViewStateBasedOnInput(boolean allowEmptyInput, int minInput, View btnOk) {
		// Only check the input when empty input is not allowed or a minimum length is set
		if (!allowEmptyInput || minInput > 0) {
			// Example with minInput 3: the text "ab" has length 2 and disables the button, while
			// "abc" enables it. Because the check also requires non-empty text, empty input is
			// rejected even when allowEmptyInput is true, as long as minInput is above 0.
			btnOk.setEnabled(viewTextInput != null && !TextUtils.isEmpty(viewTextInput.getText()) && viewTextInput.getText().length() >= minInput);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		final TextInputDialogListener textInputListener = getTextInputListener();
		if (textInputListener != null) {
			// Unlike the negative button, which passes nulls, cancelling by back press or outside
			// touch passes the caller's data1 and data2 from the arguments. The buttons end with
			// dismiss(), which does not lead here.
			textInputListener.onTextInputDialogCanceled(getTag(), getArguments().getString(ARG_DATA1), getArguments().getString(ARG_DATA2));
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final String title = getArguments().getString(ARG_TITLE);
		final String message = getArguments().getString(ARG_MESSAGE);
		// The empty default combined with the isEmpty check below means a null or empty prefill
		// leaves the layout's text untouched.
		String prefill = getArguments().getString(ARG_PREFILL, "");
		final String hint = getArguments().getString(ARG_HINT);
		final int inputType = getArguments().getInt(ARG_INPUT_TYPE);
		final int minInput = getArguments().getInt(ARG_MIN_INPUT, 0);
		final int inputLimit = getArguments().getInt(ARG_INPUT_LIMIT, 0);
		final String data1 = getArguments().getString(ARG_DATA1);
		final String data2 = getArguments().getString(ARG_DATA2);
		final String positiveBtnText = getArguments().getString(ARG_POSITIVE_BTN_TEXT);
		final String negativeBtnText = getArguments().getString(ARG_NEGATIVE_BTN_TEXT);
		// Defaults to true, so with minInput at 0 the positive button is never disabled.
		final boolean allowEmptyInput = getArguments().getBoolean(ARG_ALLOW_EMPTY_INPUT, true);

		final LayoutInflater li = LayoutInflater.from(getActivity());
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = li.inflate(R.layout.fragment_dialog_text_input, null);
		builder.setView(view);

		final TextView viewTitle = (TextView) view.findViewById(R.id.title);
		final TextView viewMsg = (TextView) view.findViewById(R.id.subtitle);
		final TextView viewNo = (TextView) view.findViewById(R.id.text_left);
		final TextView viewOk = (TextView) view.findViewById(R.id.text_right);
		viewTextInput = (TypefaceEditText) view.findViewById(R.id.input_text);
		if (!TextUtils.isEmpty(prefill)) {
			viewTextInput.setText(prefill);
		}
		viewTextInput.setInputType(inputType);
		viewTextInput.setHint(hint);

		if (inputLimit > 0) {
			// setFilters replaces the whole filter array, so this length cap becomes the field's
			// only filter. A limit of 0 or less leaves the field uncapped.
			viewTextInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit)});
		}

		// The watcher is added after the prefill is set, so the prefill does not trigger it. For
		// that reason setViewStateBasedOnInput is also called once explicitly after both buttons
		// are set up, which covers the initial text.
		viewTextInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setViewStateBasedOnInput(allowEmptyInput, minInput, viewOk);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Only visibility is decided here; the message text itself is assigned near the end of the
		// method.
		if (!TextUtils.isEmpty(message)) {
			viewMsg.setVisibility(View.VISIBLE);
		}
		else {
			viewMsg.setVisibility(View.GONE);
		}

		// Setup view negative view
		if (!TextUtils.isEmpty(negativeBtnText)) {
			viewNo.setText(negativeBtnText);
			InstrumentationCallbacks.setOnClickListenerCalled(viewNo, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes null data1 and data2, not the argument values that onCancel reports.
					if (getTextInputListener() != null) {
						getTextInputListener().onTextInputDialogCanceled(getTag(), null, null);
					}
					else if (actionsIF != null) {
						actionsIF.onTextInputDialogCanceled(getTag(), null, null);
					}

					dismiss();
				}
			});
		}
		else {
			viewNo.setVisibility(View.GONE);
		}

		// Setup view positive view
		if (!TextUtils.isEmpty(positiveBtnText)) {
			viewOk.setText(positiveBtnText);
			InstrumentationCallbacks.setOnClickListenerCalled(viewOk, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uses the same precedence as the negative button: the looked-up listener
					// first, then actionsIF. When neither exists, no callback fires but the dialog
					// still closes.
					if (getTextInputListener() != null) {
						handleClick(getTextInputListener(), inputType, data1, data2);
					}
					else if (actionsIF != null) {
						handleClick(actionsIF, inputType, data1, data2);
					}
					// Runs whatever the outcome of handleClick, so the dialog closes even after an
					// invalid email is reported.
					dismiss();
				}
			});
		}
		else {
			viewOk.setVisibility(View.GONE);
		}

		// Make sure that viewOk button disabled if appropriate
		setViewStateBasedOnInput(allowEmptyInput, minInput, viewOk);

		// A non-empty spannedTitle wins. Otherwise the plain title is applied only if non-null,
		// leaving the layout's default text in place.
		if (TextUtils.isEmpty(spannedTitle)) {
			if (title != null) {
				viewTitle.setText(title);
			}
		}
		else {
			viewTitle.setText(spannedTitle);
		}

		// Title taps are forwarded only to the looked-up listener; actionsIF is not consulted.
		InstrumentationCallbacks.setOnClickListenerCalled(viewTitle, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getTextInputListener() != null) {
					getTextInputListener().onTextInputDialogTitleClicked(getTag());
				}
			}
		});

		// Set even when the message view was hidden above for an empty message.
		viewMsg.setText(message);

		final Dialog dialog = builder.create();
		// Requests the soft keyboard to be shown as soon as the dialog window appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}

	public static TextInputDialog newInstance(Spanned title, String message, String prefill, String hint, int inputType, int minInput, int inputLimit,
			String data1, String data2, String positiveBtnText, String negativeBtnText, boolean allowEmptyInput) {
		Bundle args = new Bundle();
		// The title's spans are dropped by toString(), and the remaining text is parsed as HTML
		// into plain text, so "A &amp; B" is stored as "A & B". The styled original is kept
		// separately through setTitle.
		args.putString(ARG_TITLE, Html.fromHtml(title.toString()).toString());
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_PREFILL, prefill);
		args.putString(ARG_HINT, hint);
		args.putInt(ARG_INPUT_TYPE, inputType);
		args.putInt(ARG_MIN_INPUT, minInput);
		args.putInt(ARG_INPUT_LIMIT, inputLimit);
		args.putString(ARG_DATA1, data1);
		args.putString(ARG_DATA2, data2);
		args.putString(ARG_POSITIVE_BTN_TEXT, positiveBtnText);
		args.putString(ARG_NEGATIVE_BTN_TEXT, negativeBtnText);
		args.putBoolean(ARG_ALLOW_EMPTY_INPUT, allowEmptyInput);

		TextInputDialog f = new TextInputDialog();
		f.setArguments(args);
		// This field is what makes the Spanned title appear; the argument copy only serves as the
		// plain fallback.
		f.setTitle(title);
		return f;
	}

	/**
	 * Implemented by the target fragment or the activity, or passed via setActionsIF. The tag
	 * argument is the fragment tag this dialog was shown with.
	 */
	public interface TextInputDialogListener {

		void onTextInputDialogInputFinished(String text, String tag, String data1, String data2);

		void onTextInputDialogTitleClicked(String tag);

		void onTextInputDialogCanceled(String tag, String data1, String data2);
	}
}
