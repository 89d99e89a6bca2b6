/*
 * A dialog-like layout that inflates its own content and shows a title, body text or a custom
 * content view. Below that it shows either a single neutral button or a positive and negative
 * pair. Labels come from XML attributes in initialize or from the setters, which store each value
 * but update the view only when it is non-empty. Button clicks go to the CustomDialogActionsIF
 * held in actionsIF. setContentViewId and setLoading share contentViewId to decide which content
 * view is hidden while loading.
 */
package fi.elrinix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.view.components.AvatarComponent;
import fi.elrinix.view.components.ButtonComponent;

public class CustomDialog extends RelativeLayout {

    /**
     * Because inflate attaches to this view, it returns this view itself; every child lookup goes
     * through it.
     */
    public View rootView;

    public TextView tvHeader;
    public Spanned titleText;

    public TextView tvContent;
    public String contentText;
    public Spanned contentSpanned;

    /**
     * Integer.MIN_VALUE means no custom content view is in use, so setLoading toggles tvContent
     * instead.
     */
    public int contentViewId = Integer.MIN_VALUE;

    public RelativeLayout layoutContent;

    public TextView buttonPositive;
    public TextView buttonNegative;
    public ButtonComponent buttonNeutral;

    public AvatarComponent avatarComponent;
    public ImageView apolloImage;
    public RelativeLayout avatarContainer;

    public View separatorButtons;

    public String positiveButtonText;
    public String negativeButtonText;
    public String neutralButtonText;

    public boolean isLoadingVisible;

    public CustomDialogActionsIF actionsIF;

    public CustomDialog(Context context) {
        super(context);
        // With null attrs, initialize only looks up the views; no text is applied until a setter
        // runs.
        initialize(context, null);
    }

    public CustomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public void initialize(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.dialog_poco, this, true);
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.purple_pressed_opacity_60));

        tvHeader = (TextView) rootView.findViewById(R.id.label_header);
        tvContent = (TextView) rootView.findViewById(R.id.label_content);

        buttonPositive = (TextView) rootView.findViewById(R.id.button_positive);
        buttonNegative = (TextView) rootView.findViewById(R.id.button_negative);
        buttonNeutral = (ButtonComponent) rootView.findViewById(R.id.button_neutral);

        avatarComponent = (AvatarComponent) rootView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.image_avatar);
        apolloImage = (ImageView) rootView.findViewById(R.id.image_apollo);
        avatarContainer = (RelativeLayout) rootView.findViewById(R.id.avatar_container);

        separatorButtons = rootView.findViewById(R.id.separator_buttons);

        layoutContent = (RelativeLayout) rootView.findViewById(R.id.content_view);

        if (attrs == null)
            return;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomDialog,
                0, 0);
        try {
            String dialogTitle = a.getString(R.styleable.CustomDialog_dialogTitle);
            titleText = dialogTitle != null ? new SpannedString(dialogTitle) : null;
            contentText = a.getString(R.styleable.CustomDialog_content);

            positiveButtonText = a.getString(R.styleable.CustomDialog_positiveButtonText);
            negativeButtonText = a.getString(R.styleable.CustomDialog_negativeButtonText);
            neutralButtonText = a.getString(R.styleable.CustomDialog_neutralButtonText);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        setTitleText(titleText);
        if (!TextUtils.isEmpty(contentSpanned)) {
            setContentText(contentSpanned);
        } else {
            setContentText(contentText);
        }
        // The neutral label is applied first, and a positive or negative label applied after it
        // switches back to the two-button layout. So when both kinds are given, the pair wins.
        setNeutralButtonText(neutralButtonText);
        setPositiveButtonText(positiveButtonText);
        setNegativeButtonText(negativeButtonText);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setActionsIF(CustomDialogActionsIF actionsIF) {
        this.actionsIF = actionsIF;
    }

    public void setAvatarComponent(final ContactEntity contact, String userName, boolean showApolloIcon) {
        avatarContainer.setVisibility(View.VISIBLE);
        apolloImage.setVisibility(showApolloIcon ? View.VISIBLE : View.GONE);
        if (contact != null) {
            // The flag is cleared only for the avatar generation and then set to true, so the
            // contact ends with the flag true whatever it held before.
            contact.setIsPocoUser(false);
            avatarComponent.generateContactAvatar(contact, null);
            contact.setIsPocoUser(true);
        } else {
            // Without a contact, a placeholder bitmap is built from userName using the blue avatar
            // colour and the default size resources.
            Bitmap avatarBitmap = ImageUtil.generateAvatarPlaceholder(getContext(), R.color.avatar_blue, userName,
                    R.dimen.text_size_20dp, R.dimen.avatar_default_size, R.dimen.avatar_default_size);
            avatarComponent.setImageDrawable(new BitmapDrawable(getContext().getResources(), avatarBitmap));
        }
    }


    public void setTitleText(Spanned title) {
        titleText = title;
        // A null or empty title is stored but leaves the previous header text on screen; the other
        // text setters behave the same way.
        if (tvHeader != null && !TextUtils.isEmpty(titleText)) {
            tvHeader.setText(titleText);
        }
    }

    public void setContentText(String content) {
        contentText = content;
        if (tvContent != null && !TextUtils.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }
    }

    public void setContentText(Spanned content) {
        contentSpanned = content;
        if (tvContent != null && !TextUtils.isEmpty(contentSpanned)) {
            tvContent.setText(contentSpanned);
            // LinkMovementMethod makes link spans respond to taps, and the transparent highlight
            // stops a coloured background from appearing on a tapped link.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public void setContentViewId(int viewId) {
        // Integer.MIN_VALUE is ignored. Otherwise the id is stored even when layoutContent is
        // null, and when the container exists the layout is inflated into it and the plain text
        // view is hidden.
        if (viewId != Integer.MIN_VALUE) {
            contentViewId = viewId;
            if (layoutContent != null) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mInflater.inflate(viewId, layoutContent, true);
                tvContent.setVisibility(View.GONE);
            }
        }
    }

    public void setLoading(boolean isLoading) {
        isLoadingVisible = isLoading;
        if (layoutContent != null) {
            if (contentViewId != Integer.MIN_VALUE) {
                View contentView = layoutContent.findViewById(contentViewId);
                if (contentView != null) {
                    // INVISIBLE rather than GONE keeps the content's space, so the dialog keeps
                    // its size while the progress indicator is shown.
                    contentView.setVisibility(isLoadingVisible ? View.INVISIBLE : View.VISIBLE);
                }
            } else {
                tvContent.setVisibility(isLoadingVisible ? View.INVISIBLE : View.VISIBLE);
            }
            if (isLoadingVisible) {
                // While loading, all three buttons are disabled, including the hidden ones, and
                // they are enabled again when loading ends.
                buttonNeutral.disableButtonComponent();
            } else {
                buttonNeutral.enableButtonComponent();
            }

            buttonNegative.setEnabled(!isLoadingVisible);
            buttonPositive.setEnabled(!isLoadingVisible);

            // The progress view is looked up inside layoutContent, so the inflated dialog layout
            // must contain that id there.
            layoutContent.findViewById(com.ipfdigital.creditea.fi.mw.R.id.progress_loading_register_number).setVisibility(isLoadingVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPositiveButtonText(String text) {
        positiveButtonText = text;
        if (buttonPositive != null && !TextUtils.isEmpty(positiveButtonText)) {
            buttonPositive.setText(positiveButtonText);

            // Setting a positive label switches to the two-button layout: the neutral button is
            // hidden, and both pair buttons and the separator are shown, even if the negative
            // label is still empty.
            buttonNeutral.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonNegative.setVisibility(View.VISIBLE);

            separatorButtons.setVisibility(View.VISIBLE);

            // actionsIF is read when the click happens, so a receiver set after the label still
            // gets the call; with none set, the click does nothing.
            InstrumentationCallbacks.setOnClickListenerCalled(buttonPositive, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsIF != null) {
                        actionsIF.positiveButtonPressed();
                    }
                }
            });
        }
    }

    public void setNegativeButtonText(String text) {
        negativeButtonText = text;
        if (buttonNegative != null && !TextUtils.isEmpty(negativeButtonText)) {
            buttonNegative.setText(negativeButtonText);

            // This is the same switch as in the positive setter, so either label on its own brings
            // in the pair.
            buttonNeutral.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonNegative.setVisibility(View.VISIBLE);

            separatorButtons.setVisibility(View.VISIBLE);

            InstrumentationCallbacks.setOnClickListenerCalled(buttonNegative, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsIF != null) {
                        actionsIF.negativeButtonPressed();
                    }
                }
            });
        }
    }

    public void setNeutralButtonText(String text) {
        neutralButtonText = text;
        if (buttonNeutral != null && !TextUtils.isEmpty(neutralButtonText)) {
            buttonNeutral.setText(neutralButtonText);

            // The reverse switch: only the neutral button is shown, with no separator.
            buttonNeutral.setVisibility(View.VISIBLE);
            buttonPositive.setVisibility(View.GONE);
            buttonNegative.setVisibility(View.GONE);
            separatorButtons.setVisibility(View.GONE);

            InstrumentationCallbacks.setOnClickListenerCalled(buttonNeutral, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionsIF != null) {
                        actionsIF.neutralButtonPressed();
                    }
                }
            });
        }
    }

    /**
     * Receives the three button clicks; each method runs when its button is clicked.
     */
    public interface CustomDialogActionsIF {
        void positiveButtonPressed();

        void negativeButtonPressed();

        void neutralButtonPressed();
    }
}
