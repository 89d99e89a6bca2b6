package fi.elrinix.pin;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.view.components.ButtonComponent;
import fi.elrinix.view.components.PinCodeComponent;

/**
 * A PIN entry screen (fragment_pin_code): the subclass sets up the label, the "forgot PIN" link and the action
 * button, and gets the PIN in onPinCodeEntered once all six digits are in or the keyboard's Done is pressed.
 */
public abstract class BasePinCodeFragment extends BaseFragment {

    private PinCodeComponent pinCodeComponent;

    public abstract void configurePinCodeLabel(TextView pinCodeLabel);

    public abstract void configureForgotPinLabel(TextView forgotPinLabel);

    public abstract void configureActionButton(ButtonComponent actionButton);

    /** Returns true when the PIN was taken care of. */
    public abstract boolean onPinCodeEntered(String pinCode);

    /** True hides the text below the title. */
    public boolean shouldHideEmptyView() {
        return false;
    }

    /** True records the pause time when the screen pauses, so the PIN lock counts from then. */
    public boolean shouldRecordPauseTimestamp() {
        return true;
    }

    public TextView getPinCodeEditText() {
        return pinCodeComponent.getPinCodeViewHackView();
    }

    public String getPinCodeText() {
        return pinCodeComponent.getPinCode();
    }

    public void clearPinCode() {
        pinCodeComponent.clearPinCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinCodeComponent = view.findViewById(R.id.cv_pin_code_container);
        configurePinCodeLabel(view.findViewById(R.id.tv_pin_code_title));
        configureForgotPinLabel(view.findViewById(R.id.tv_forgot_pin));
        configureActionButton(view.findViewById(R.id.button_pin_code_action));
        if (shouldHideEmptyView()) {
            view.findViewById(R.id.tv_pin_code_content).setVisibility(View.GONE);
        }
        pinCodeComponent.setListener(pinCode -> {
            if (pinCode.length() == pinCodeComponent.pinFieldsCount) {
                onPinCodeEntered(pinCode);
            }
        });
        getPinCodeEditText().setOnEditorActionListener((v, actionId, event) ->
                actionId == EditorInfo.IME_ACTION_DONE && onPinCodeEntered(getPinCodeText()));
    }

    @Override
    public void onPause() {
        if (shouldRecordPauseTimestamp() && getActivity() != null) {
            SharedPrefHelper.setOnPauseTimestamp(getActivity(), SystemClock.elapsedRealtime());
        }
        super.onPause();
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }
}
