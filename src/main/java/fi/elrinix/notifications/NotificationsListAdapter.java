/*
 * Binds notifications to list rows and merges pages of them by id. For each row onBindViewHolder
 * derives a header from the type, a message from the details text, a date, a seen or unseen
 * background, a from/to line, an amount or lottery number shown only when that line exists, and an
 * avatar that may come from a stored contact looked up through CustomService. Taps reach the
 * NotificationListIF through the view holder, and binding the row five from the end asks that
 * interface for more items.
 */
package fi.elrinix.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.AvatarUtil;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    public final Context context;
    /**
     * Starts as an empty list and grows through setNotifications; getItemCount and binding treat
     * null as no items.
     */
    public List<Notification> notifications;
    public NotificationListIF notificationListIF;
    /**
     * May be null, in which case avatars are drawn without a contact lookup.
     */
    public CustomService customService;

    public NotificationsListAdapter(Context context, NotificationListIF notificationListIF, CustomService customService) {
        this.context = context;
        this.notificationListIF = notificationListIF;
        this.customService = customService;
        this.notifications = new ArrayList<>();
    }

    /**
     * Builds the from/to line. A label is produced only when details exist and at least one of
     * cptyName or beneficiaryName is non-empty. Otherwise the result is null, which hides both this
     * line and the amount.
     */
    private String getFromToLabel(Notification notification) {
        if (notification.getNotificationDetails() != null && (!TextUtils.isEmpty(notification.getNotificationDetails().getCptyName())
                || !TextUtils.isEmpty(notification.getNotificationDetails().getBeneficiaryName()))) {
            StringBuilder stringBuilder = new StringBuilder();
            //Get the prefix
            if ("claimReceived".equalsIgnoreCase(notification.getNotificationType())
                    || "creditTransaction".equalsIgnoreCase(notification.getNotificationType())
                    || "giftCardReceived".equalsIgnoreCase(notification.getNotificationType())
                    || "paymentComment".equalsIgnoreCase(notification.getNotificationType())) {
                // Type checks here ignore case, and a null type matches none of them, so it takes
                // title_to.
                stringBuilder.append(context.getString(R.string.title_from).trim());
            } else {
                stringBuilder.append(context.getString(R.string.title_to).trim());
            }


            // The space is added only when the trimmed prefix is non-empty, so an empty string
            // resource leaves just the name; e.g. a prefix of From and cptyName N give From N.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            // paymentComment needs a beneficiaryName and other types a cptyName, or the whole
            // label is dropped.
            if ("paymentComment".equalsIgnoreCase(notification.getNotificationType())) {
                if (TextUtils.isEmpty(notification.getNotificationDetails().getBeneficiaryName())) {
                    return null;
                }
                stringBuilder.append(notification.getNotificationDetails().getBeneficiaryName());
            } else if (!TextUtils.isEmpty(notification.getNotificationDetails().getCptyName())) {
                stringBuilder.append(notification.getNotificationDetails().getCptyName());
            } else {
                return null;
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Unlike the other type checks, this switch matches case exactly, so e.g. CreditTransaction
     * falls to defaultText; the three blank titles leave the header empty.
     */
    private String getTitle(Notification notification) {
        switch (notification.getNotificationType()) {
            case "creditTransaction":
                return context.getString(R.string.money_received);

            case "activationSuccess":
                return "";

            case "budgetLimitExceeded":
                return "";

            case "budgetLimitNear":
                return "";

            default:
                return notification.getDefaultText();
        }
    }

    /**
     * These three types count as money coming in, which picks the green colour and the plus sign
     * in showAmount.
     */
    private boolean isMoneyIn(Notification notification) {
        return "creditTransaction".equalsIgnoreCase(notification.getNotificationType()) ||
                "claimPaid".equalsIgnoreCase(notification.getNotificationType()) ||
                "claimDeclined".equalsIgnoreCase(notification.getNotificationType());

    }

    /**
     * An amount takes precedence over a lottery number, and with neither the view is hidden; money
     * in is green with a plus sign, anything else uses the payments colour with a minus sign.
     */
    private void showAmount(Notification notification, TextView amountText) {
        if (notification.getNotificationDetails() != null &&
                notification.getNotificationDetails().getAmount() != null) {
            if (isMoneyIn(notification)) {
                amountText.setTextColor(context.getResources().getColor(R.color.primary_green));
                amountText.setText(Util.getLocalizedMoney(notification.getNotificationDetails().getAmount().toString(),
                        notification.getNotificationDetails().getCurrency(), Util.SIGN_TO_USE_PLUS, context));
            } else {
                amountText.setTextColor(context.getResources().getColor(R.color.screen_payments_primary));
                amountText.setText(Util.getLocalizedMoney(notification.getNotificationDetails().getAmount().toString(),
                        notification.getNotificationDetails().getCurrency(), Util.SIGN_TO_USE_MINUS, context));
            }
            amountText.setVisibility(View.VISIBLE);
        } else if (notification.getNotificationDetails() != null &&
                !TextUtils.isEmpty(notification.getNotificationDetails().getLotteryNumber())) {
            amountText.setTextColor(context.getResources().getColor(R.color.blue_bright));
            amountText.setText(Util.addSpaceAfterEachSymbol(notification.getNotificationDetails().getLotteryNumber()));
            amountText.setVisibility(View.VISIBLE);

        } else {
            amountText.setVisibility(View.GONE);
        }
    }

    /**
     * Checked in order: gift card placeholder, card payment failure icon, contact avatar when a
     * name exists, otherwise a circular image generated from the purple colour and symbol
     * drawable.
     */
    private void showAvatar(Notification notification, AvatarComponent imageAvatar) {


        if ("giftCardReceived".equalsIgnoreCase(notification.getNotificationType())) {
            imageAvatar.setImageResource(R.drawable.icon_me_placeholder);
        } else if (isCardPaymentFailed(notification.getNotificationType())) {
            imageAvatar.setImageResource(R.drawable.icn_card_payment_failed);
        } else {
            if (notification.getNotificationDetails() != null && (!TextUtils.isEmpty(notification.getNotificationDetails().getCptyName()) || !TextUtils.isEmpty(notification.getNotificationDetails().getBeneficiaryName()))) {
                loadAvatar(notification.getNotificationDetails(), imageAvatar);
            } else {
                Bitmap b = ImageUtil.generateCircularImage(context, R.color.purple_master, R.drawable.poco_symbol, R.dimen.avatar_invitation_size, R.dimen.avatar_invitation_size);
                imageAvatar.setImageDrawable(new BitmapDrawable(context.getResources(), b));
            }
        }
    }

    private void showNotificationDateTime(Notification notification, TextView timeText) {
        // Hidden first so a recycled row never keeps a previous date when this notification's time
        // is empty or does not parse.
        timeText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(notification.getNotificationTime())) {
            Date date = Util.getFormattedDateTime(notification.getNotificationTime());
            if (date != null) {
                timeText.setText(Util.getFormatedDateTimeShort().format(date));
                timeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    /**
     * Exact, case-sensitive match on the eleven card payment failure types listed here.
     */
    public boolean isCardPaymentFailed(String notificationType) {
        switch (notificationType) {
            case "cardPaymentFailedPurchaseLimit":
            case "cardPaymentFailedEcommLimit":
            case "cardPaymentFailedCashLimit":
            case "cardPaymentFailedNotEnoughMoney":
            case "cardPaymentFailedNonEuDisabled":
            case "cardPaymentFailedEuDisabled":
            case "cardPaymentFailedContactlessDisabled":
            case "cardPaymentFailedCardNotActive":
            case "cardPaymentFailedCardClosed":
            case "cardPaymentFailedCardBlocked":
            case "cardPaymentFailedMonthlyLimit":
                return true;
            default:
                return false;
        }
    }

    /**
     * Tries the stored contacts by email, then by the hashed customer id, then phone, then
     * counterparty name, then beneficiary name; the first lookup that returns a contact wins, and
     * without CustomService no lookup runs.
     */
    public void loadAvatar(Notification.NotificationDetails notificationDetails, AvatarComponent avatar) {
        ContactEntity contactEntity = null;
        if (customService != null) {
            if (!TextUtils.isEmpty(notificationDetails.getCptyEmail())) {
                contactEntity = customService.getContactsService().retrieveContactEntityByContactMethod(notificationDetails.getCptyEmail());
            }

            if (contactEntity == null && !TextUtils.isEmpty(notificationDetails.getCptyCustomerId())) {
                // The hash is computed from the id prefixed with customer, the same form written
                // back below, so a contact stored that way is found here on later binds.
                contactEntity = customService.getContactsService()
                        .retrieveContactEntityByCustomerIdHash(AvatarUtil.encryptAndEncode("customer" + notificationDetails.getCptyCustomerId()));
            }
            if (contactEntity == null && !TextUtils.isEmpty(notificationDetails.getCptyPhone())) {
                contactEntity = customService.getContactsService().retrieveContactEntityByContactMethod(notificationDetails.getCptyPhone());
            }
            if (contactEntity == null && !TextUtils.isEmpty(notificationDetails.getCptyName())) {
                contactEntity = customService.getContactsService().retrieveContactEntityByName(notificationDetails.getCptyName());
            }
            if (contactEntity == null && !TextUtils.isEmpty(notificationDetails.getBeneficiaryName())) {
                contactEntity = customService.getContactsService().retrieveContactEntityByName(notificationDetails.getBeneficiaryName());
            }
        }
        // When the contact was found by another key and has no hash yet, the customer id hash is
        // saved on it and persisted; contactEntity can be non-null only when customService is
        // non-null, so the call below has a service.
        if (contactEntity != null && !TextUtils.isEmpty(notificationDetails.getCptyCustomerId()) && TextUtils.isEmpty(contactEntity.getCustomerIdHash())) {
            contactEntity.setCustomerIdHash(AvatarUtil.encryptAndEncode("customer" + notificationDetails.getCptyCustomerId()));
            customService.getContactsService().updateContactEntityInDb(contactEntity);
        }
        String name = null;
        // The avatar's name prefers cptyName over beneficiaryName and stays null when both are
        // empty; generateContactAvatar also receives a null contact when no lookup matched.
        if (!TextUtils.isEmpty(notificationDetails.getCptyName())) {
            name = notificationDetails.getCptyName();
        } else if (!TextUtils.isEmpty(notificationDetails.getBeneficiaryName())) {
            name = notificationDetails.getBeneficiaryName();
        }


        avatar.generateContactAvatar(contactEntity, name);
    }

    /**
     * Merges by notificationId: an incoming item whose id is already listed replaces it in place,
     * any other is appended, so existing [1, 2] plus incoming [2, 3] gives [1, new 2, 3]. Each
     * incoming item is compared with every current one, and a repeated id within the incoming list
     * ends as its last copy.
     */
    public void setNotifications(List<Notification> notifications) {
        //Allow pagination
        if (this.notifications == null) {
            // With no list yet, the caller's list is used as is rather than copied.
            this.notifications = notifications;
        } else {
            for (Notification notification : notifications) {
                boolean addMe = true;
                for (int i = 0; i < this.notifications.size(); i++) {
                    if (this.notifications.get(i).getNotificationId() == notification.getNotificationId()) {
                        this.notifications.set(i, notification);
                        addMe = false;
                        break;
                    }
                }
                if (addMe) {
                    this.notifications.add(notification);
                }
            }
        }

        // Every merge redraws the whole list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = null;
        if (this.notifications != null) {
            notification = this.notifications.get(position);
        }

        // Listener and notification are set on every bind because holders are reused across
        // positions.
        holder.setNotificationClickIF(notificationListIF);
        holder.setNotification(notification);

        if (notification != null) {
            holder.headerText.setText(getTitle(notification));

            String message = notification.getNotificationDetails() != null
                    ? notification.getNotificationDetails().getDetails() : null;
            // An empty or missing details text hides the message line.
            holder.messageText.setText(TextUtils.isEmpty(message) ? "" : message);
            holder.messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

            if (notification.isDetailsSeen()) {
                holder.layoutNotification.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layoutNotification.setBackgroundColor(context.getResources().getColor(R.color.background_grey));
            }

            showNotificationDateTime(notification, holder.dateText);


            //We have different from , because I may be the issuer of the notification and depending on that we show To or From
            String fromTo = getFromToLabel(notification);
            holder.fromText.setText(TextUtils.isEmpty(fromTo) ? "" : fromTo);
            holder.fromText.setVisibility(TextUtils.isEmpty(fromTo) ? View.GONE : View.VISIBLE);


            // A lottery number, like an amount, shows only when the from/to label does.
            if (!TextUtils.isEmpty(fromTo)) {
                showAmount(notification, holder.amountText);
            } else {
                holder.amountText.setVisibility(View.GONE);
            }

            //Show the avatar depending on the notification (customer, PoCo, cpty, etc)
            showAvatar(notification, holder.avatarView);
        }

        // Fires when the fifth row from the end is bound, e.g. position 15 of 20, and again
        // whenever that row is rebound; with fewer than five items the target is negative and it
        // never fires.
        if (position == getItemCount() - 5) {
            notificationListIF.onLoadMoreItems();
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params.
        View view = inflater.inflate(R.layout.list_item_notification, parent, false);
        return new NotificationViewHolder(view);
    }
}
