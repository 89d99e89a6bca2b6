/*
 * Shows a cancelable, untitled progress spinner in a transparent dialog style, tinted with the
 * blue_master colour. Back cancels it but outside taps do not. A cancel notifies the optional
 * ProgressDialogListenerIf before the framework's own cancel handling runs. The listener is a
 * plain field and is not kept in arguments, so it must be set on the instance being shown.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;

import fi.elrinix.R;

public class ProgressDialogFragment extends DialogFragment {

    public interface ProgressDialogListenerIf {

        void onCancelled();
    }

    public ProgressDialogListenerIf progressDialogListenerIf;

    public ProgressDialogFragment() {
        // Empty
    }

    /**
     * Without a listener, a cancel just closes the dialog.
     */
    public static ProgressDialogFragment newInstance() {
        return newInstance(null);
    }

    public static ProgressDialogFragment newInstance(ProgressDialogListenerIf progressDialogListenerIf) {

        ProgressDialogFragment instance = new ProgressDialogFragment();
        instance.setCancelable(true);
        instance.setProgressDialogListenerIf(progressDialogListenerIf);
        return instance;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is told before super.onCancel, so it runs while the fragment is still
        // attached.
        if (progressDialogListenerIf != null) {
            progressDialogListenerIf.onCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog progressDialog = new Dialog(getActivity(), R.style.TransparentProgressDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.fragment_dialog_progress_layout);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // The view must be a ContentLoadingProgressBar for this cast to succeed, though only
        // ProgressBar methods are used afterwards.
        ProgressBar progressBar = (ContentLoadingProgressBar) progressDialog.findViewById(R.id.dialog_progressbar);
        // The indeterminate drawable can be null. SRC_IN keeps the drawable's shape and alpha and
        // replaces its colour with blue_master.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.blue_master), PorterDuff.Mode.SRC_IN);
        }

        return progressDialog;
    }

    public void setProgressDialogListenerIf(ProgressDialogListenerIf progressDialogListenerIf) {
        this.progressDialogListenerIf = progressDialogListenerIf;
    }
}
