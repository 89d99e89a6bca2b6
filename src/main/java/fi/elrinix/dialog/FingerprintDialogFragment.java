/*
 * Shows a dialog that runs fingerprint authentication through Reprint while the fragment is
 * resumed. onResume starts authentication, and onPause and onDismiss cancel it, so the sensor is
 * only listened to while the dialog is in the foreground. On success, the target request code goes
 * to the listener that getListener finds (target fragment first, then activity), and the dialog
 * closes. A fatal failure closes the dialog without notifying anyone. A non-fatal failure replaces
 * the status text with a try-again hint. The close button in the layout also dismisses.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;

import fi.elrinix.R;
import fi.elrinix.util.Log;

public class FingerprintDialogFragment extends DialogFragment {

    // UI text views
    public TextView statusText;

    /**
     * Implemented by the target fragment or the host activity to learn that a scan succeeded;
     * getListener looks it up afresh on each success.
     */
    public interface FingerprintDialogFragmentListener {

        void onFingerprintSuccess(int requestCode);
    }

    public FingerprintDialogFragment() {
    }

    /**
     * Cancel fingerprint listening.
     */
    private void cancelListeningForFingerprint() {
        Log.d(getTag(), "Fingerprint listener - cancel");
        // Reached from both onPause and onDismiss, so a single close can cancel twice.
        Reprint.cancelAuthentication();
    }

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    /**
     * Start listening for fingerprint scanning.
     */
    private void startListeningForFingerprint() {
        Log.d(getTag(), "Fingerprint listener - start");
        Reprint.authenticate(new AuthenticationListener() {
            @Override
            public void onSuccess(int moduleTag) {
                Log.d(getTag(), "Fingerprint - onSuccess");
                if (getListener() != null) {
                    // The request code given with setTargetFragment lets the receiver tell which
                    // request this success belongs to.
                    getListener().onFingerprintSuccess(getTargetRequestCode());
                }
                // Dismissing with state loss allowed avoids the exception a plain dismiss throws
                // if the callback lands after the fragment state was saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                  CharSequence errorMessage, int moduleTag, int errorCode) {
                Log.d(getTag(), "Fingerprint - " + errorCode + "; " + errorMessage.toString());

                // Fatal failure -> close dialog
                if (fatal) {
                    Log.d(getTag(), "Fingerprint - fatal failure");
                    dismissAllowingStateLoss();
                } else {
                    // Non-fatal failure -> ask user to try again
                    if (getActivity() != null && statusText != null) {
                        statusText.setText(getString(R.string.fingerprint_hint_try_again));
                    }
                }
            }
        });
    }

    @Nullable
    public FingerprintDialogFragmentListener getListener() {
        // A target fragment takes priority over the activity; null means neither implements the
        // interface, and a success then only closes the dialog.
        if (getTargetFragment() instanceof FingerprintDialogFragmentListener) {
            return (FingerprintDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof FingerprintDialogFragmentListener) {
            return (FingerprintDialogFragmentListener) getActivity();
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // DialogFragment sets the content view after this method returns, so requesting the
        // no-title feature here still comes early enough.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps are ignored, so only the close button, back, or an authentication outcome
        // ends the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate layout file
        View rootView = inflater.inflate(R.layout.fragment_dialog_fingerprint, container);

        // Close button
        View tvButton = rootView.findViewById(R.id.text_right);
        // The click listener is registered through InstrumentationCallbacks rather than a direct
        // setOnClickListener call.
        InstrumentationCallbacks.setOnClickListenerCalled(tvButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // Status text
        statusText = (TextView) rootView.findViewById(R.id.fingerprint_status);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cancel fingerprint listening
        cancelListeningForFingerprint();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancel fingerprint listening
        cancelListeningForFingerprint();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start listening for fingerprints
        startListeningForFingerprint();
    }
}
