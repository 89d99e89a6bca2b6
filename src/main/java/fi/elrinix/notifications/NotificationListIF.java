package fi.elrinix.notifications;

/**
 * Interface to communicate between adapter and activity for actions that are triggered by a notification.
 */
public interface NotificationListIF {

    /**
     * Called by the adapter while binding the fifth-from-last item.
     */
    void onLoadMoreItems();

    void notificationClicked(Notification notification);

    void chatBubbleClicked(Notification notification);
}
