/*
 * Holds the colors, text sizes, typefaces and drawable ids for a media notification with title,
 * message, button and captcha parts, plus image and video backgrounds. The superclass constructor
 * opens the MediaNotification style, reads the show flag, then calls config, which fills every
 * field here with a fallback for any unset attribute. After construction the object only holds
 * values, with Lombok-generated accessors and equality.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.font.FontLoader;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code also include the inherited show flag, so two instances that differ only
 * in visibility are not equal.
 */
@EqualsAndHashCode(callSuper = true)
public @Data class MediaNotificationConfiguration extends UIConfiguration {

    /**
     * Fallback background for the accept button when the style sets no acceptButtonDrawable.
     */
    public static final int DEFAULT_ACCEPT_DRAWABLE = R.drawable.bg_accept_button;

    public int titleTextColor;
    public float titleTextSize;
    public Typeface titleTypeface;

    public int messageTextColor;
    public float messageTextSize;
    public Typeface messageTypeface;

    public int buttonTextColor;
    public float buttonTextSize;
    public Typeface buttonTypeface;

    public int imageBackgroundColor;
    public int videoBackgroundColor;
    public int drawableAcceptId;

    public int captchaTextColor;
    public int captchaLineColor;
    public int captchaCursorColor;

    /**
     * All fields are assigned inside super(context), before this body runs, so a field initializer
     * added here would overwrite the styled value because Java runs initializers after the
     * superclass constructor returns.
     */
    public MediaNotificationConfiguration(Context context) {
        super(context);
    }

    @Override
    public void config(Context context, TypedArray array) {
        // Each getColor returns the styled color when the attribute is present and the given
        // fallback otherwise; the fallbacks mix app color resources with fixed Color.WHITE and
        // Color.BLACK.
        this.imageBackgroundColor = array.getColor(R.styleable.MediaNotification_eid_imageBackgroundColor,
                context.getResources().getColor(R.color.notificationBackgroundColor));

        this.videoBackgroundColor = array.getColor(R.styleable.MediaNotification_eid_videoBackgroundColor,
                Color.WHITE);
        this.drawableAcceptId = array.getResourceId(R.styleable.MediaNotification_eid_acceptButtonDrawable,
                DEFAULT_ACCEPT_DRAWABLE);

        this.titleTextColor = array.getColor(R.styleable.MediaNotification_eid_titleTextColor,
                context.getResources().getColor(R.color.colorCivitana));

        // getDimension returns pixels already scaled by the display metrics, so the text sizes
        // here are pixel values, not sp or dp.
        this.titleTextSize = array.getDimension(R.styleable.MediaNotification_eid_titleTextSize,
                context.getResources().getDimension(R.dimen.titleTextSize));

        // Path, family and style are passed in that order, and each is null when the style omits
        // it.
        this.titleTypeface = FontLoader.loadFontStyle(array.getString(R.styleable.MediaNotification_eid_titleTextFontPath),
                array.getString(R.styleable.MediaNotification_eid_titleTextFontFamily),
                array.getString(R.styleable.MediaNotification_eid_titleTextFontStyle),
                context);

        this.messageTextColor = array.getColor(R.styleable.MediaNotification_eid_messageTextColor,
                Color.BLACK);

        this.messageTextSize = array.getDimension(R.styleable.MediaNotification_eid_messageTextSize,
                context.getResources().getDimension(R.dimen.messageTextSize));

        this.messageTypeface = FontLoader.loadFontStyle(array.getString(R.styleable.MediaNotification_eid_messageTextFontPath),
                array.getString(R.styleable.MediaNotification_eid_messageTextFontFamily),
                array.getString(R.styleable.MediaNotification_eid_messageTextFontStyle),
                context);

        this.buttonTextColor = array.getColor(R.styleable.MediaNotification_eid_buttonTextColor,
                context.getResources().getColor(R.color.colorCivitana));

        this.buttonTextSize = array.getDimension(R.styleable.MediaNotification_eid_buttonTextSize,
                context.getResources().getDimension(R.dimen.buttonTextSize));

        this.buttonTypeface = FontLoader.loadFontStyle(array.getString(R.styleable.MediaNotification_eid_buttonTextFontPath),
                array.getString(R.styleable.MediaNotification_eid_buttonTextFontFamily),
                array.getString(R.styleable.MediaNotification_eid_buttonTextFontStyle),
                context);
        // Captcha text falls back to platform black, while line and cursor share the accent color
        // used for the title and button text.
        this.captchaTextColor = array.getColor(R.styleable.MediaNotification_eid_captchaColorText,
                context.getResources().getColor(android.R.color.black));

        this.captchaLineColor = array.getColor(R.styleable.MediaNotification_eid_captchaColorLine,
                context.getResources().getColor(R.color.colorCivitana));

        this.captchaCursorColor = array.getColor(R.styleable.MediaNotification_eid_captchaColorCursor,
                context.getResources().getColor(R.color.colorCivitana));
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.MediaNotification;
    }

    @Override
    public int getStyle() {
        return R.style.MediaNotification;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.MediaNotification_eid_show;
    }
}
