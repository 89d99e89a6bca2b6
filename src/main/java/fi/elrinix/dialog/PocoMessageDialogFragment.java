/*
 * Shows a full-screen dialog with a transparent window whose visible content is a CustomDialog
 * view inflated from a layout. The factories put the title, message and button labels into the
 * MessageDialogFragment argument bundle, and some also fill in-memory fields such as spanned
 * content and contact data. onCreateDialog reads both sources and pushes them into the
 * CustomDialog, preferring spanned content over the plain message. Button handling goes to
 * actionsIF, which setActionsIF forwards to the view if it already exists. Only the bundle values
 * are restored when the fragment is recreated; the fields hold values only for the instance they
 * were set on.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import fi.elrinix.R;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.CustomDialog;

public class PocoMessageDialogFragment extends DialogFragment {

    /**
     * Aliases of the MessageDialogFragment keys, so createArguments fills exactly what
     * onCreateDialog reads here.
     */
    public static final String ARG_TITLE = MessageDialogFragment.ARG_TITLE;
    public static final String ARG_MESSAGE = MessageDialogFragment.ARG_MESSAGE;
    public static final String ARG_BUTTON_POS = MessageDialogFragment.ARG_BUTTON_POS;
    public static final String ARG_BUTTON_NEG = MessageDialogFragment.ARG_BUTTON_NEG;
    public static final String ARG_BUTTON_NEU = MessageDialogFragment.ARG_BUTTON_NEU;

    /**
     * Handed to CustomDialog.setContentViewId as-is when setContentView was never called.
     */
    public int contentViewId = Integer.MIN_VALUE;
    /**
     * When non-empty, this takes priority over the bundle message in onCreateDialog.
     */
    public Spanned contentSpanned;

    /**
     * onCreateDialog rebuilds this from the bundle title, replacing any earlier value.
     */
    public Spanned title;
    public ContactEntity contactEntity;
    public String contactInitials;
    public String campaignName;

    /**
     * Null until onCreateDialog runs; getCustomDialog and setLoading depend on that order.
     */
    public CustomDialog customDialog;
    public CustomDialog.CustomDialogActionsIF actionsIF;

    public static PocoMessageDialogFragment newInstance(String title, String message, String buttonPos,
                                                        String buttonNeg, String buttonNeu) {
        return newInstance(title != null ? new SpannableString(title) : null, message, buttonPos,
                buttonNeg, buttonNeu, null);
    }

    public static PocoMessageDialogFragment newInstance(
            Spanned title, String message, String buttonPos, String buttonNeg, String buttonNeu,
            String data1) {
        PocoMessageDialogFragment f = new PocoMessageDialogFragment();
        // The title's spans are lost here, because the bundle keeps only its text.
        f.setArguments(MessageDialogFragment.createArguments(title != null ? title.toString() : null,
                message, buttonPos, buttonNeg, buttonNeu, data1));
        return f;
    }

    public static PocoMessageDialogFragment newInstance(
            String title, Spanned content, String buttonPos, String buttonNeg, String buttonNeu) {
        PocoMessageDialogFragment f = new PocoMessageDialogFragment();
        // The content is stored twice: as plain text in the bundle, which survives recreation, and
        // as Spanned in a field, which wins when present.
        f.setArguments(MessageDialogFragment.createArguments(title,
                content != null ? content.toString() : null, buttonPos, buttonNeg, buttonNeu,
                null));
        f.setContent(content);
        return f;
    }

    public static PocoMessageDialogFragment newInstance(
            String title, String message, String buttonPos, String buttonNeg, String buttonNeu,
            String contactInitials, ContactEntity contactEntity, String campaignName) {
        PocoMessageDialogFragment f = new PocoMessageDialogFragment();
        f.setArguments(MessageDialogFragment.createArguments(title, message, buttonPos, buttonNeg,
                buttonNeu, null));
        f.setContactEntity(contactEntity);
        f.setCampaignName(campaignName);
        f.setContactInitials(contactInitials);
        return f;
    }

    private void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    private void setContactEntity(ContactEntity entity) {
        this.contactEntity = entity;
    }

    private void setContactInitials(String contactInitials) {
        this.contactInitials = contactInitials;
    }

    public CustomDialog getCustomDialog() {
        return customDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout parent = null;
        // With a null root, inflate returns the layout's own root, which must be a RelativeLayout.
        // No parent layout params are produced, so they are set by hand below.
        parent = (RelativeLayout) inflater.inflate(R.layout.fragment_poco_custom_dialog, parent);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(params);

        Dialog customDialog = new Dialog(getActivity());
        // The window feature must be requested before setContentView, or the platform throws.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(parent);
        // The transparent background leaves only the CustomDialog view visible, and setLayout
        // stretches the window to fill the screen.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The poco_dialog view in the layout must be a CustomDialog for this cast to succeed.
        this.customDialog = (CustomDialog) parent.findViewById(R.id.poco_dialog);

        // getString with a default returns "" for a missing or null value, so CustomDialog
        // receives empty strings rather than null for absent labels.
        title = new SpannableString(getArguments().getString(ARG_TITLE, ""));
        String message = getArguments().getString(ARG_MESSAGE, "");
        String buttonNeg = getArguments().getString(ARG_BUTTON_NEG, "");
        String buttonPos = getArguments().getString(ARG_BUTTON_POS, "");
        String buttonNeu = getArguments().getString(ARG_BUTTON_NEU, "");

        this.customDialog.setContentViewId(contentViewId);
        // An empty title is not passed on, leaving whatever title CustomDialog shows by default.
        if (!TextUtils.isEmpty(title)) {
            this.customDialog.setTitleText(title);
        }
        // TextUtils.isEmpty also treats null as empty; for example, a null contentSpanned with
        // message "Hi" shows "Hi".
        if (!TextUtils.isEmpty(contentSpanned)) {
            this.customDialog.setContentText(contentSpanned);
        } else if (!TextUtils.isEmpty(message)) {
            this.customDialog.setContentText(message);
        }
        // May be null if setActionsIF was never called.
        this.customDialog.setActionsIF(actionsIF);

        this.customDialog.setNeutralButtonText(buttonNeu);
        this.customDialog.setNegativeButtonText(buttonNeg);
        this.customDialog.setPositiveButtonText(buttonPos);

        return customDialog;
    }

    public void setActionsIF(CustomDialog.CustomDialogActionsIF actionsIF) {
        this.actionsIF = actionsIF;
        // Before creation, the value is only stored and is applied later in onCreateDialog; after
        // creation, it goes straight to the live view.
        if (customDialog != null) {
            customDialog.setActionsIF(actionsIF);
        }
    }

    public void setContent(Spanned spanned) {
        this.contentSpanned = spanned;
    }

    public void setContentView(int contentViewId) {
        this.contentViewId = contentViewId;
    }

    public void setLoading(boolean isLoading) {
        // Call only after onCreateDialog has assigned customDialog.
        customDialog.setLoading(isLoading);
    }

    public void setTitle(Spanned spanned) {
        this.title = spanned;
    }
}
