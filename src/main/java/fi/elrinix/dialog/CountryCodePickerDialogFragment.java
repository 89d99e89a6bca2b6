/*
 * Asks the user to choose a country calling code for a phone number passed in the arguments.
 * onCreateDialog builds a custom AlertDialog, wires its left and right text buttons, and starts
 * PhoneNumberCountryCodesTask. The task's countryCodesListCompiled callback later fills the
 * spinner. The positive button sends the selected country's calling code, or an empty string, to
 * the listener along with the phone number; the negative button and cancelling report a cancel
 * instead. The listener is the target fragment when it implements CountryCodePickerDialogListener,
 * otherwise the activity.
 */
package fi.elrinix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.adapter.StyledArrayAdapter;
import fi.elrinix.payment.PhoneNumberCountryCodesTask;
import fi.elrinix.payment.PhoneNumberCountryCodesTask.Country;
import fi.elrinix.payment.PhoneNumberCountryCodesTask.PhoneCountryCodesTaskIF;
import fi.elrinix.util.CountriesUtil;

import java.util.List;

public class CountryCodePickerDialogFragment
        extends MessageDialogFragment
        implements PhoneCountryCodesTaskIF {


    public static final  String ARG_TITLE = CommonUtils.appendClassName(
            CountryCodePickerDialogFragment.class,
            new StringBuilder(),
            ".ARG_TITLE");
    public static final  String ARG_POSITIVE_BTN_TEXT = CommonUtils.appendClassName(
            CountryCodePickerDialogFragment.class,
            new StringBuilder(),
            ".ARG_POSITIVE_BTN_TEXT");
    public static final  String ARG_NEGATIVE_BTN_TEXT = CommonUtils.appendClassName(
            CountryCodePickerDialogFragment.class,
            new StringBuilder(),
            ".ARG_NEGATIVE_BTN_TEXT");
    /**
     * Unlike the three keys above, this key is built with appendSimpleClassName.
     */
    public static final  String ARG_PHONE_NUMBER =CommonUtils.appendSimpleClassName(
            CountryCodePickerDialogFragment.class,
            new StringBuilder(),
            ".ARG_PHONE_NUMBER");

    /**
     * Both views are assigned in onCreateDialog and read by getCountryCode and by the task
     * callback.
     */
    public Spinner countryCodeSpinner;
    public View    containerPhoneCountryCode;


    @Nullable
    private Country getCountryCode() {
        // Returns the spinner's selected Country only while the code container is shown; before
        // the task has filled the spinner, getSelectedItem gives null, which leads to an empty
        // code.
        if (null != countryCodeSpinner && containerPhoneCountryCode.getVisibility() == View.VISIBLE) {

            return (Country) countryCodeSpinner.getSelectedItem();
        }
        return null;
    }

    private CountryCodePickerDialogListener getDialogListener() {
        // TargetFragment takes precedence
        if (null != getTargetFragment() && getTargetFragment() instanceof CountryCodePickerDialogListener) {
            return (CountryCodePickerDialogListener) getTargetFragment();
        }
        if (null != getActivity() && getActivity() instanceof CountryCodePickerDialogListener) {
            return (CountryCodePickerDialogListener) getActivity();
        }

        return null;
    }

    private boolean handlePositiveButtonPress() {

        String phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
        Country countryCode=getCountryCode();
        String phoneCountryCode = "";
        // For example, a Country whose countryCallingCode is 44 yields "44"; with no country the
        // code stays "".
        if (null != countryCode) {
            phoneCountryCode = "" + countryCode.countryCallingCode;
        }
        if (null != getDialogListener()  && null!=phoneCountryCode) {
            getDialogListener().onCountryCodePickerDialogFinished(getTag(), phoneCountryCode,phoneNumber);
        }
        // Always returns true, so the positive click handler always dismisses after reporting.
        return true;
    }




    public static CountryCodePickerDialogFragment newInstance(String dialogTitle,
                                                              String positiveButtonText,
                                                              String negativeButtonText,
                                                              String phoneNumber) {
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, dialogTitle);
        args.putString(ARG_POSITIVE_BTN_TEXT, positiveButtonText);
        args.putString(ARG_NEGATIVE_BTN_TEXT, negativeButtonText);
        args.putString(ARG_PHONE_NUMBER,phoneNumber);

        CountryCodePickerDialogFragment fragment = new CountryCodePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void countryCodesListCompiled(List<Country> countries) {

        // Runs when the task reports its list; the checks skip the update if the dialog view was
        // never built or the fragment no longer has an activity. The initial selection index comes
        // from CountriesUtil for the current activity.
        if(null!=countryCodeSpinner && null!=getActivity()) {
            StyledArrayAdapter<Country> arrayAdapter = new StyledArrayAdapter<>(getActivity(), countries);
            countryCodeSpinner.setAdapter(arrayAdapter);
            countryCodeSpinner.setSelection(CountriesUtil.getCountryCodeIndex(getActivity(), countries));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel reports only the tag, with no code or number.
        if (null != getDialogListener()) {
            getDialogListener().onCountryCodePickerDialogCanceled(getTag());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        String dialogTitle = getArguments().getString(ARG_TITLE);
        String positiveText = getArguments().getString(ARG_POSITIVE_BTN_TEXT);
        String negativeText = getArguments().getString(ARG_NEGATIVE_BTN_TEXT);
        String phoneNumber=getArguments().getString(ARG_PHONE_NUMBER);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the builder takes the view through setView and owns
        // its placement.
        View view = inflater.inflate(R.layout.fragment_dialog_country_code_picker, null);
        builder.setView(view);

        TextView textDialogTitle = (TextView) view.findViewById(R.id.title);
        containerPhoneCountryCode= view.findViewById(R.id.layout_phone_country_code);
        countryCodeSpinner= (Spinner) view.findViewById(R.id.spinner_country_code);
        // A tap anywhere in the container opens the spinner's dropdown, not just a tap on the
        // spinner itself.
        InstrumentationCallbacks.setOnClickListenerCalled(this.containerPhoneCountryCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryCodeSpinner.performClick();
            }
        });

        TextView negativeButton = (TextView) view.findViewById(R.id.text_left);
        TextView positiveButton = (TextView) view.findViewById(R.id.text_right);
        // A missing or empty label hides the button, leaving that action unavailable; the positive
        // button below follows the same rule.
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            InstrumentationCallbacks.setOnClickListenerCalled(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listenerOf(CountryCodePickerDialogFragment.this)) {
                        // The cancel is reported explicitly here because dismiss() does not
                        // trigger onCancel.
                        listenerOf(CountryCodePickerDialogFragment.this).onCountryCodePickerDialogCanceled(getTag());
                    }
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
                    if (positivePressed(CountryCodePickerDialogFragment.this)) {
                        dismiss();
                    }
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // The task receives this fragment as its callback; the spinner stays empty until
        // countryCodesListCompiled runs.
        PhoneNumberCountryCodesTask countryCodesTask = new PhoneNumberCountryCodesTask(getContext(),this);
        countryCodesTask.execute();


        // Shows the phone number next to the title; for example, "Pick code" with "123" becomes
        // "Pick code (123)".
        textDialogTitle.setText(dialogTitle.concat(" (" + phoneNumber + ")"));
        // Create the AlertDialog object and return it
        return builder.create();
    }


    public interface CountryCodePickerDialogListener {
        void onCountryCodePickerDialogFinished(String tag, String countryCode, String phoneNumber);
        void onCountryCodePickerDialogCanceled(String tag);
    }



    /**
     * Static forwarders to the private helpers; the anonymous click listeners call them with the
     * outer instance.
     */
    public static CountryCodePickerDialogListener listenerOf(CountryCodePickerDialogFragment fragment) {
        return fragment.getDialogListener();
    }

    public static boolean positivePressed(CountryCodePickerDialogFragment fragment) {
        return fragment.handlePositiveButtonPress();
    }




}
