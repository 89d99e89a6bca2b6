/*
 * Holds the views of one notification row and forwards taps on the row or its thank-you container
 * to a NotificationListIF. The adapter sets the notification and listener on each bind; the click
 * listeners, created once here, read those fields at tap time, so a recycled holder reports
 * whichever notification was bound last.
 */
package fi.elrinix.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.view.components.AvatarComponent;

/**
 * RecyclerView view holder for a notification item
 */

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerText;
    public final TextView fromText;
    public final TextView messageText;
    public final TextView dateText;
    public final TextView amountText;
    public final AvatarComponent avatarView;
    public final View layoutNotification;
    /**
     * Null until the first bind; taps before then are dropped by the guards below.
     */
    public Notification notification;
    public final View containerThankYou;
    public NotificationListIF notificationListIF;

    public NotificationViewHolder(View view) {
        super(view);
        headerText = (TextView) view.findViewById(R.id.text_notification_header);
        fromText = (TextView) view.findViewById(R.id.text_notification_from);
        messageText = (TextView) view.findViewById(R.id.text_notification_message);
        dateText = (TextView) view.findViewById(R.id.text_notification_date);
        amountText = (TextView) view.findViewById(R.id.text_notification_amount);
        // The avatar id comes from a different generated R class than the other views.
        avatarView = (AvatarComponent) view.findViewById(com.ipfdigital.creditea.fi.mw.R.id.image_avatar);
        layoutNotification = view.findViewById(R.id.layout_notification);
        containerThankYou = view.findViewById(R.id.button_container_say_thanks);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification != null && notificationListIF != null) {
                    notificationListIF.notificationClicked(notification);
                }
            }
        });

        // Taps on the thank-you container go to chatBubbleClicked; as a child with its own
        // listener it takes the tap instead of the row listener.
        containerThankYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification != null && notificationListIF != null) {
                    notificationListIF.chatBubbleClicked(notification);
                }
            }
        });
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setNotificationClickIF(NotificationListIF notificationListIF) {
        this.notificationListIF = notificationListIF;
    }

}
