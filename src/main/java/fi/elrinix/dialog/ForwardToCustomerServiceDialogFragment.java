/*
 * A custom message dialog whose body text is replaced with an HTML string built from a resource
 * and coloured with the primary colour. The whole text view is made clickable, and a tap calls the
 * registered ForwardToCustomerServiceIF. The factories fill the shared argument bundle.
 * onCreateDialog lets the parent build the CustomDialog first and only then rewrites its content
 * and attaches the click handler. The callback is read at click time, so it can be set any time
 * before the user taps.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;

public class ForwardToCustomerServiceDialogFragment extends PocoMessageDialogFragment {

    public interface ForwardToCustomerServiceIF {

        void forwardToCustomerService();
    }

    /**
     * When this is null, taps on the text do nothing.
     */
    public ForwardToCustomerServiceIF customerServiceIF;

    private void addForwardingClickListener() {

        // getCustomDialog is only non-null after the parent's onCreateDialog has run, so this
        // method must be called after that.
        TextView textView = getCustomDialog().getTvContent();
        InstrumentationCallbacks.setOnClickListenerCalled(textView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customerServiceIF != null) {
                    customerServiceIF.forwardToCustomerService();
                }
            }
        });
    }

    public static ForwardToCustomerServiceDialogFragment newInstance(String title, String message,
                                                                     String buttonPos, String buttonNeg, String buttonNeu) {
        // The String title is wrapped only to reach the Spanned overload, which converts it back
        // to plain text for the bundle.
        return newInstance(title != null ? new SpannableString(title) : null, message, buttonPos,
                buttonNeg, buttonNeu, null);
    }

    public static ForwardToCustomerServiceDialogFragment newInstance(
            Spanned title, String message, String buttonPos, String buttonNeg, String buttonNeu,
            String data1) {
        ForwardToCustomerServiceDialogFragment f = new ForwardToCustomerServiceDialogFragment();
        // toString drops any spans from the title, because the bundle stores it as a plain String.
        f.setArguments(MessageDialogFragment.createArguments(title != null ? title.toString() : null,
                message, buttonPos, buttonNeg, buttonNeu, data1));
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog appsCheckDialog = super.onCreateDialog(savedInstanceState);
        // The resolved colour int is passed as a format argument into the string resource before
        // Html.fromHtml parses the result.
        int color = ContextCompat.getColor(getContext(), R.color.primary);
        // Replaces whatever message came from the arguments, so the message passed to newInstance
        // is not what the user sees.
        getCustomDialog().getTvContent().setText(Html.fromHtml(getString(
                R.string.if_you_would_like_to_have_a_new_name__, color)));
        addForwardingClickListener();
        return appsCheckDialog;
    }

    public void setForwardToCustomerServiceIF(ForwardToCustomerServiceIF customerServiceIF) {
        this.customerServiceIF = customerServiceIF;
    }
}
