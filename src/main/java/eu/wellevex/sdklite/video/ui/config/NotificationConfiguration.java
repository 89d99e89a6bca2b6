/*
 * Reads the styling of a notification label from the Notification style: info and warning
 * background drawables plus one text color, size and typeface shared by both. The superclass
 * constructor drives the read and calls config once; the fields are not reloaded afterwards.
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

@EqualsAndHashCode(callSuper = true)
public @Data class NotificationConfiguration extends UIConfiguration {

    public int drawableInfoId;
    public int drawableWarningId;

    public int textColor;
    public float textSize;
    public Typeface typeface;

    public NotificationConfiguration(Context context) {
        super(context);
    }

    @Override
    public void config(Context context, TypedArray array) {
        // Both drawable ids fall back to bundled info and warning label backgrounds, so neither is
        // left at zero when the style omits it.
        this.drawableInfoId = array.getResourceId(R.styleable.Notification_eid_infoDrawable,
                R.drawable.bg_notification_info_label);

        this.drawableWarningId = array.getResourceId(R.styleable.Notification_eid_warningDrawable,
                R.drawable.bg_notification_warning_label);

        this.textColor = array.getColor(R.styleable.Notification_eid_textColor,
                Color.WHITE);

        // The size comes back in pixels, taken from the notificationTextSize dimension when the
        // style has no value.
        this.textSize = array.getDimension(R.styleable.Notification_eid_textSize,
                context.getResources().getDimension(R.dimen.notificationTextSize));

        this.typeface = FontLoader.loadFontStyle(array.getString(R.styleable.Notification_eid_textFontPath),
                array.getString(R.styleable.Notification_eid_textFontFamily),
                array.getString(R.styleable.Notification_eid_textFontStyle),
                context);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.Notification;
    }

    @Override
    public int getStyle() {
        return R.style.Notification;
    }

    @Override
    public int getStyleableShow() {
        return R.styleable.Notification_eid_show;
    }
}
